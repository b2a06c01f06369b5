package unnamed

import android.content.Context
import android.util.Log
import com.benben.tuopeng.rocket.R
import unnamed.VpnSessionManager as TransactionClock

class VpnRestartTask(
    val session: RestartSession,
    val controller: ServiceController,
    val context: Context,
    val requestedAt: Long,
    val snapshot: SnapshotRecord,
    completion: e30?
) : ro2(2, completion), ns0 {

    var deadline: Long = 0
    var label: Int = 0
    var scope: Any? = null

    override fun i(p1: Any?, p2: Any?): Any? {
        return (l(p2 as e30, p1) as VpnRestartTask).o(ky2.a)
    }

    override fun l(continuation: e30, value: Any?): e30 {
        val n = VpnRestartTask(session, controller, context, requestedAt, snapshot, continuation)
        n.scope = value
        return n
    }

    override fun o(result: Any?): Any? {
        val currentScope = scope
        val suspended = f40.COROUTINE_SUSPENDED

        // Label 2 resumes after the 100 ms pause and skips the wait loop.
        if (label != 2) {
            val waitUntil: Long
            if (label == 1) {
                waitUntil = deadline
                r93.K(result)
            } else if (label == 0) {
                r93.K(result)

                // A skipped or superseded session does nothing, not even the state write.
                if (TransactionClock.isSkipped(session) || !TransactionClock.isCurrent(session)) {
                    return ky2.a
                }

                // Four lines: createdAt, generation, sequence and tag. For example, 1700, 3, 12
                // and "a" give "1700\n3\n12\na".
                val sb = StringBuilder()
                sb.append(session.createdAt)
                sb.append("\n")
                sb.append(session.generation)
                sb.append("\n").append(session.sequence).append("\n")
                controller.writeState(sb.append(session.tag).toString())

                // Computed only once. Resumes at label 1 reuse the stored deadline, so five
                // seconds bound every poll together.
                waitUntil = System.currentTimeMillis() + 5000L
            } else {
                mi0.l("call to 'resume' before 'invoke' with coroutine")
                return null
            }

            // wait up to five seconds for the previous VPN instance to stop
            while (true) {
                // && binds tighter than ||, so the loop ends when nothing is running, starting or
                // stopping, or when the deadline has passed.
                if (
                    !TransactionClock.isRunning() &&
                    !TransactionClock.isStarting() &&
                    !TransactionClock.isStopping() ||
                    System.currentTimeMillis() >= waitUntil
                ) {
                    if (!TransactionClock.isCurrent(session)) {
                        return ky2.a
                    }
                    // Only reached on timeout while an instance is still active.
                    if (
                        TransactionClock.isRunning() ||
                        TransactionClock.isStarting() ||
                        TransactionClock.isStopping()
                    ) {
                        Log.w(
                            "Shadowrocket",
                            "Skip restart because previous VPN instance did not stop"
                        )
                        TransactionClock.reportRestartFailure(
                            context,
                            context.getString(R.string.vpn_stop_timeout_hint),
                            session
                        )
                        return ky2.a
                    }
                    // short pause before starting the next VPN instance
                    scope = currentScope
                    deadline = waitUntil
                    label = 2
                    if (cb3.z(100L, this) !== suspended) {
                        break
                    }
                    return suspended
                }
                // Checked on every 50 ms poll, so a newer session ends the wait early.
                if (!TransactionClock.isCurrent(session)) {
                    return ky2.a
                }
                scope = currentScope
                deadline = waitUntil
                label = 1
                if (cb3.z(50L, this) === suspended) {
                    return suspended
                }
            }
        } else {
            r93.K(result)
        }

        // If the check fails, no stop counts as pending.
        val stopPending = runCatching { TransactionClock.isStopPending() }.getOrDefault(false)

        val stoppedAfter = runCatching {
            val mark = snapshot.stopMark
            val current = TransactionClock.currentStopMark()
            // A stop mark newer than the snapshot's skips the restart. A null snapshot mark never
            // does.
            mark != null && current > mark
        }.getOrDefault(false)

        if (!stoppedAfter) {
            val stopAt = TransactionClock.stopRequestedAt
            // A stopAt of zero or less means no stop. With requestedAt 1000, a stopAt of 900
            // restarts, while 1000 or 1200 skips.
            if (!stopPending && (stopAt <= 0L || stopAt < requestedAt)) {
                synchronized(TransactionClock) {
                    CoroutinesKt.run(SwitchTask(27, session, context))
                }
                return ky2.a
            }
        }
        Log.w("Shadowrocket", "Skip restart because a stop was requested after it")
        return ky2.a
    }

}
