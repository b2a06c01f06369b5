/*
 * Restarts the VPN for a session snapshot. It sends a restart command and polls every 50 ms, for
 * up to five seconds, until the previous instance is idle. It then pauses 100 ms and starts the
 * new instance under a lock only if no stop was requested after the restart. Labels 1 and 2 mark
 * resumption after the poll delay and after the pause. Each step returns early once the snapshot
 * is no longer current.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.benben.tuopeng.rocket.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class VpnRestartTask(
    val session: RestartSession,
    val controller: ServiceController,
    val appContext: Context,
    val requestedAt: Long,
    val snapshot: RestartSession,
    completion: Continuation<Any?>?
) : OneArgSuspendLambda(2, completion) {

    /**
     * Deadline and scope are kept in fields because locals are lost across a suspension, and each
     * delay stores them first.
     */
    var deadline: Long = 0
    var label: Int = 0
    var scope: Any? = null

    override fun doInvoke(p1: Any?, p2: Any?): Any? {
        // p1 is the scope value and p2 the continuation; the copy starts at label 0.
        return (doCreate(p2 as Continuation<Any?>, p1) as VpnRestartTask).doInvokeSuspend(Unit)
    }

    override fun doCreate(continuation: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val n = VpnRestartTask(session, controller, appContext, requestedAt, snapshot, continuation)
        n.scope = value
        return n
    }

    override fun doInvokeSuspend(result: Any?): Any? {
        val currentScope = scope
        val suspended = COROUTINE_SUSPENDED

        // Label 2 means the 100 ms pause has finished, so the waiting loop is skipped and only the
        // stop checks run.
        if (label != 2) {
            val waitUntil: Long
            if (label == 1) {
                waitUntil = deadline
                throwOnFailure(result)
            } else if (label == 0) {
                throwOnFailure(result)

                if (VpnSessionManager.hasNewerStopOutcome(session) || !VpnSessionManager.isCurrentSnapshot(session)) {
                    return Unit
                }

                val sb = StringBuilder()
                sb.append(session.startSequence)
                sb.append("\n")
                sb.append(session.operationSequence)
                sb.append("\n").append(session.stopRequestCount).append("\n")
                // The command holds four lines: start sequence, operation sequence, stop request
                // count and server guid.
                controller.sendCommand(sb.append(session.serverGuid).toString())

                waitUntil = System.currentTimeMillis() + 5000L
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            // wait up to five seconds for the previous VPN instance to stop
            while (true) {
                // Because && binds tighter than ||, the loop exits when the core is idle, not
                // starting and not stopping, or once the five seconds have passed.
                if (
                    !VpnSessionManager.isCoreRunning() &&
                    !VpnSessionManager.starting &&
                    !VpnSessionManager.stopping ||
                    System.currentTimeMillis() >= waitUntil
                ) {
                    if (!VpnSessionManager.isCurrentSnapshot(session)) {
                        return Unit
                    }
                    // Still busy here means the deadline was hit, so the restart is dropped and
                    // the stale stop is reported.
                    if (
                        VpnSessionManager.isCoreRunning() ||
                        VpnSessionManager.starting ||
                        VpnSessionManager.stopping
                    ) {
                        Log.w(
                            "Shadowrocket",
                            "Skip restart because previous VPN instance did not stop"
                        )
                        VpnSessionManager.reportStaleStopSnapshot(
                            appContext,
                            appContext.getString(R.string.vpn_stop_timeout_hint),
                            session
                        )
                        return Unit
                    }
                    // short pause before starting the next VPN instance
                    scope = currentScope
                    deadline = waitUntil
                    label = 2
                    // If delay completes without suspending, control goes straight to the stop
                    // checks.
                    if (delay(100L, this) !== suspended) {
                        break
                    }
                    return suspended
                }
                if (!VpnSessionManager.isCurrentSnapshot(session)) {
                    return Unit
                }
                scope = currentScope
                deadline = waitUntil
                label = 1
                // Each 50 ms poll resumes at label 1 with the saved deadline.
                if (delay(50L, this) === suspended) {
                    return suspended
                }
            }
        } else {
            throwOnFailure(result)
        }

        // A failing check counts as no pending stop.
        val stopPending = runCatching { VpnSessionManager.hasUnconfirmedStop() }.getOrDefault(false)

        val stoppedAfter = runCatching {
            // A stop count above the snapshot's means a stop came after this restart was planned;
            // an error counts as none.
            val mark = snapshot.stopRequestCount
            val current = VpnSessionManager.getStopRequestCount()
            current > mark
        }.getOrDefault(false)

        if (!stoppedAfter) {
            val stopAt = VpnSessionManager.stopRequestedAt
            // With requestedAt 1000, a stopRequestedAt of 0 or 900 lets the restart run, while
            // 1200 skips it.
            if (!stopPending && (stopAt <= 0L || stopAt < requestedAt)) {
                synchronized(VpnSessionManager.INSTANCE) {
                    SwitchTask(27, session, appContext).invoke()
                }
                return Unit
            }
        }
        Log.w("Shadowrocket", "Skip restart because a stop was requested after it")
        return Unit
    }

}
