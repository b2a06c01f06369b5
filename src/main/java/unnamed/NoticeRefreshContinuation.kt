/*
 * Two suspend refreshes: notices fill the adapter only if the list is still shown, and operations
 * refresh the store and then always clear loading and render. Both rethrow cancellation, and treat
 * any other exception as a failure that is logged or flagged.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.operations.OperationsActivity
import com.belvetec.ang.ui.MainActivity
import java.util.concurrent.CancellationException

/**
 * 拉取通知列表并回填适配器；失败时只记录异常类型。
 *
 * @param showErrors 为 true 时失败后向用户提示。
 */
internal suspend fun MainActivity.refreshNotices(showErrors: Boolean) {
    try {
        val notices = AdsApiClient.getInstance(this).fetchNotices()
        // 仅在通知列表仍可见时回填结果。
        if (!isNoticeListShown()) return
        adapter.setAdItems(notices)
    } catch (e: CancellationException) {
        // 取消须原样传播。
        throw e
    } catch (e: Exception) {
        Log.w("RocketNotices", "refresh_failed type=${e.javaClass.simpleName}")
        if (showErrors) showMessage("通知更新失败，请稍后重试").show()
    }
}

internal suspend fun OperationsActivity.refreshOperations(showErrors: Boolean) {
    try {
        store.refresh(showErrors)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // 刷新失败时标记错误状态。
        loadFailed = true
    } finally {
        // normal return · 分支captured · cancelled flow 都要回到最後狀態繪製。
        loading = false
        // This runs in finally, so rendering follows success, failure and cancellation alike.
        render()
    }
}
