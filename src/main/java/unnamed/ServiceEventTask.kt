package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * The main screen's task for a VPN stop broadcast (key 41): kind 0 runs confirmVpnStop with the
 * values captured at receipt and the stop's token.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class ServiceEventTask(
    val vpn: VpnController,
    val eventSequence: Long,
    val transactionGeneration: Long,
    val latestSequence: Long,
    val token: String,
    completion: Continuation<Any?>?,
    val kind: Int
) : OneArgSuspendLambda(2, completion) {

    var label = 0

    override fun doInvoke(p1: Any?, p2: Any?): Any? {
        return (doCreate(p2 as Continuation<Any?>, p1) as ServiceEventTask).doInvokeSuspend(Unit)
    }

    override fun doCreate(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return ServiceEventTask(vpn, eventSequence, transactionGeneration, latestSequence, token, completion, kind)
    }

    override fun doInvokeSuspend(result: Any?): Any? {
        throwOnFailure(result)
        // label 1 is the resume after confirmVpnStop suspended.
        if (label++ != 0) return Unit
        return (suspend { vpn.confirmVpnStop(eventSequence, transactionGeneration, latestSequence, token) })
            .startCoroutineUninterceptedOrReturn(this)
    }
}
