/*
 * Applies a subscription's enable toggle by running SubscriptionToggleTask on Dispatchers.IO, then
 * updates local state on resume. Whatever the outcome, guid is removed from the owner's
 * refreshingIds, including when the task or the Boolean cast throws, so the id does not stay
 * marked as refreshing. A true result keeps the new enabled value. A false result restores
 * previousEnabled and shows a failure toast, and both outcomes then refresh the activity's list.
 */
package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.dto.SubscriptionItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class SubscriptionUpdateCoroutine(
    val owner: SubSettingHolder,
    val guid: String,
    val subscription: SubscriptionItem,
    val enable: Boolean,
    val previousEnabled: Boolean,
    completion: Continuation<Any?>?
) : OneArgSuspendLambda(2, completion) {
    var label = 0

    override fun doInvoke(value: Any?, completion: Any?): Any? =
        (doCreate(completion as Continuation<Any?>, value as CoroutineScope) as SubscriptionUpdateCoroutine).doInvokeSuspend(Unit)

    override fun doCreate(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        SubscriptionUpdateCoroutine(owner, guid, subscription, enable, previousEnabled, completion)

    override fun doInvokeSuspend(result: Any?): Any? {
        val activity = owner.activity
        val refreshingIds = owner.refreshingIds
        var updateResult = result
        when (label) {
            0 -> {
                throwOnFailure(result)
                try {
                    val task = SubscriptionToggleTask(guid, subscription, enable, null)
                    label = 1
                    // Returns COROUTINE_SUSPENDED when the IO work suspends, with label 1 already
                    // set so that the result arrives in branch 1; otherwise it holds the task's
                    // value directly.
                    updateResult = withContext(Dispatchers.IO, task, this)
                } catch (throwable: Throwable) {
                    refreshingIds.remove(guid)
                    throw throwable
                }
                if (updateResult === COROUTINE_SUSPENDED) return updateResult
            }
            1 -> try {
                // Rethrows a failure from the IO task after the resume, and the catch removes the
                // guid first.
                throwOnFailure(result)
            } catch (throwable: Throwable) {
                refreshingIds.remove(guid)
                throw throwable
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val updated = try {
            // A result that is not a Boolean throws here, and the guid is still removed before the
            // exception propagates.
            updateResult as Boolean
        } catch (throwable: Throwable) {
            refreshingIds.remove(guid)
            throw throwable
        }
        refreshingIds.remove(guid)
        if (updated) {
            // Example: with enable true and previousEnabled false, a true result leaves enabled as
            // true, while a false result sets it back to false and shows the toast.
            subscription.enabled = enable
        } else {
            subscription.enabled = previousEnabled
            ToastUtils.show(activity, R.string.toast_failure)
        }
        activity.refreshList()
        return Unit
    }
}
