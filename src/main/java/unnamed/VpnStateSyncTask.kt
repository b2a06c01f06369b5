package unnamed

import unnamed.VpnSessionManager as TransactionClock

/**
 * Runs the VPN check on the IO dispatcher and clears the VPN ready state
 * when the view model state did not change meanwhile and the check returned false.
 */
class VpnStateSyncTask(
    val vpn: MainViewModel,
    val expectedA: Long,
    val expectedB: Long,
    val expectedC: Long,
    completion: e30?
) : ro2(2, completion), ns0 {

    var label = 0

    override fun i(p1: Any?, p2: Any?): Any? {
        return (l(p2 as e30, p1) as VpnStateSyncTask).o(ky2.a)
    }

    override fun l(continuation: e30, value: Any?): e30 {
        // Copies keep the expected values captured when the task was created.
        return VpnStateSyncTask(vpn, expectedA, expectedB, expectedC, continuation)
    }

    override fun o(result: Any?): Any? {
        val suspended = f40.COROUTINE_SUSPENDED
        var value = result

        when (label) {
            0 -> {
                r93.K(value)
                label = 1
                // label is set before the call so that the resume goes to branch 1 with the check
                // result.
                value = ud1.j0(x70.c, VpnCheckJob(vpn, null, 2), this)
                if (value === suspended) {
                    return suspended
                }
            }

            1 -> {
                r93.K(value)
            }

            else -> {
                mi0.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        val running = value as Boolean

        // Any change to the stop reason, generation or sequence while the check ran leaves the
        // ready state untouched.
        val n = vpn.stopReason == expectedA &&
                vpn.transactionGeneration == expectedB &&
                TransactionClock.latestSequence() == expectedC &&
                !vpn.isTransactionActive() &&
                !running

        if (n) {
            vpn.getVpnReadyState().j(false)
        }

        return ky2.a
    }
}
