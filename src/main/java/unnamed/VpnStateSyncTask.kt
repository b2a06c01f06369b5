/*
 * Compares three counters captured by the caller with the current ones after a check on the IO
 * dispatcher returns. Only a false result with all counters unchanged and no transaction active
 * clears the ready flag.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Dispatchers

/**
 * Runs the VPN check on the IO dispatcher and clears the VPN ready state
 * when the view model state did not change meanwhile and the check returned false.
 */
@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class VpnStateSyncTask(
    val vpn: VpnController,
    val expectedA: Long,
    val expectedB: Long,
    val expectedC: Long,
    completion: Continuation<Any?>?
) : OneArgSuspendLambda(2, completion) {

    var label = 0

    override fun doInvoke(p1: Any?, p2: Any?): Any? {
        return (doCreate(p2 as Continuation<Any?>, p1) as VpnStateSyncTask).doInvokeSuspend(Unit)
    }

    override fun doCreate(continuation: Continuation<Any?>, value: Any?): Continuation<Any?> {
        return VpnStateSyncTask(vpn, expectedA, expectedB, expectedC, continuation)
    }

    override fun doInvokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        var value = result

        when (label) {
            0 -> {
                throwOnFailure(value)
                label = 1
                // Label is set to 1 before the call, so on resume branch 1 receives the check's
                // Boolean in value.
                value = withContext(Dispatchers.IO, ViewModelCoroutine(vpn, null, 2), this)
                if (value === suspended) {
                    return suspended
                }
            }

            1 -> {
                throwOnFailure(value)
            }

            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }

        val running = value as Boolean

        // Any event, transaction or session change during the check blocks the clear; for example,
        // eventSequence moving from 5 to 6 when expectedA is 5 leaves the flag untouched.
        val n = vpn.eventSequence == expectedA &&
                vpn.transactionGeneration == expectedB &&
                VpnSessionManager.latestSequence() == expectedC &&
                !vpn.isTransactionActive() &&
                !running

        if (n) {
            vpn.vpnReadyState.value = false
        }

        return Unit
    }
}
