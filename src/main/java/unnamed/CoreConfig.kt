package unnamed

import android.os.SystemClock
import kotlinx.coroutines.CompletableDeferred

/**
 * One quota session: the line it bills, its lease once granted, and its end. [completion]
 * completes once, on [finish], with the elapsedRealtime() of the end.
 */
class CoreConfig(val sessionId: String, val lineId: String, val welfare: WelfareLineBilling?) {
    @Volatile var lease: RocketLease? = null
    val notifyGate = NotifyGate()
    private val ended = CompletableDeferred<Long>()

    /** Local end of full access (elapsedRealtime), or MAX_VALUE when the grant is not full access. */
    @Volatile private var fullAccessUntilMs = Long.MAX_VALUE

    fun completion(): CompletableDeferred<Long> = ended

    /** Ends the session; no status message follows a session ended this way. */
    fun finish() {
        notifyGate.close()
        ended.complete(SystemClock.elapsedRealtime())
    }

    /** Takes the free-until time of a full-access grant onto the local clock. */
    fun applyGrant(grant: RocketGrant, serverTimeMs: Long, requestedAtMs: Long) {
        fullAccessUntilMs =
            if (grant.billingMode == "full_access") requestedAtMs + (grant.freeUntilMs - serverTimeMs) else Long.MAX_VALUE
    }

    fun stopReason(): LineStatusMessage =
        if (SystemClock.elapsedRealtime() >= fullAccessUntilMs) LineStatusMessage.FULL_ACCESS_EXPIRED
        else LineStatusMessage.LEASE_EXPIRED
}
