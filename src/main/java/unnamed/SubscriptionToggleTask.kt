package unnamed

import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.AppConfigHandler
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Saves a subscription with its enable flag switched and brings its scheduled update in line.
 * Yields true when the save went through, false when nothing was stored.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class SubscriptionToggleTask(
    val guid: String,
    val subscription: SubscriptionItem,
    val enable: Boolean,
    completion: Continuation<Any?>?
) : OneArgSuspendLambda(2, completion) {

    override fun doInvoke(value: Any?, completion: Any?): Any? =
        (doCreate(completion as Continuation<Any?>, value as CoroutineScope) as SubscriptionToggleTask).doInvokeSuspend(Unit)

    override fun doCreate(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        SubscriptionToggleTask(guid, subscription, enable, completion)

    override fun doInvokeSuspend(result: Any?): Any? {
        throwOnFailure(result)
        // A copy is saved, so the shown item changes only once the caller sees true.
        val item = subscription.copy()
        item.enabled = enable
        if (AppConfigHandler.saveSubscription(guid, item).isBlank()) {
            return false
        }
        SubscriptionUpdateScheduler.syncOne(guid)
        return true
    }
}
