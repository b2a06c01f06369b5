package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.RulesetItem
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.RoutingEditActivity
import com.belvetec.ang.ui.ServerActivity
import com.belvetec.ang.ui.ServerGroupActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/*
 * The background steps of the edit and import screens that LaunchBlock runs off the main thread.
 */

/** A QR code of the invitation's share link (or its code when no link is given); null when there is nothing to encode. */
fun loadInvitationBitmap(info: InvitationInfo): Bitmap? {
    val content = info.shareUrl.ifEmpty { info.code }
    if (content.isEmpty()) return null
    val size = 640
    val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
    val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/**
 * Imports data (share links, subscription text or links) into the default subscription off the main thread, as a
 * scan does, and reports the counts; true when anything was added. Called by ActivityLaunchTask.
 */
suspend fun MainActivity.loadConfig(data: String): Boolean {
    val counts = withContext(Dispatchers.IO) { checkScanResult(data) }
    showMessage("已导入 " + counts.first + " 条线路，" + counts.second + " 个订阅").show()
    loadServers()
    return counts.first + counts.second > 0
}

/** Imports a scanned text into the default subscription: (configs imported, subscriptions added). */
fun checkScanResult(text: String?): Pair<Int, Int> = SubscriptionUtils.importBatchConfig(text ?: "", "")

/** Stores the edited server profile under the screen's guid (CoroutineTaskRunner kind 12); true when it was stored. */
suspend fun saveProfileAndFinish(activity: ServerActivity, profile: ProfileItem): Boolean =
    coroutineScope(CoroutineTaskRunner(activity, profile, null, 12) as suspend CoroutineScope.() -> Any?) as Boolean

/** Stores the edited policy group under the screen's guid (CoroutineTaskRunner kind 13): 2 when stored, 0 when not. */
suspend fun saveGroup(item: ProfileItem, activity: ServerGroupActivity): Int =
    coroutineScope(CoroutineTaskRunner(item, activity, null, 13) as suspend CoroutineScope.() -> Any?) as Int

/**
 * Imports each node source's lines into its own subscription and drops the sources no longer listed (the first
 * commit's ActionCoroutine 0, ActionTask 11): (lines imported, sources that failed), or null while a VPN service runs
 * or a start or stop is under way.
 */
suspend fun MainActivity.importNodeSources(sources: List<NodeSource>): Pair<Int, Int>? =
    coroutineScope(ActionCoroutine(this, sources, null, 0) as suspend CoroutineScope.() -> Any?) as Pair<Int, Int>?

/** The stored server profiles a proxy chain may pick from, and whether they could be read. */
fun loadMembers(): Pair<ProfileStore?, Boolean> {
    val store = ProfileStoreLoader.load()
    return Pair(store, store != null)
}

/** Stores the edited routing rule at the screen's position (CoroutineTaskRunner kind 10): 2 when stored, 0 when not. */
suspend fun saveRuleset(item: RulesetItem, activity: RoutingEditActivity): Int =
    coroutineScope(CoroutineTaskRunner(item, activity, null, 10) as suspend CoroutineScope.() -> Any?) as Int

/** The message shown for an error code of the invitation service. */
fun apiErrorMessage(code: String): String = when (code) {
    "rocket_privacy_required" -> "请先同意隐私政策后再使用邀请服务"
    else -> "邀请服务暂时不可用，请稍后重试"
}
