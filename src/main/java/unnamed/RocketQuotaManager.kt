/*
 * Runs a metered session for line ids starting with "ads-". beginSession replaces any previous
 * CoreConfig, then launches CoreRunJob for it, plus a second coroutine that waits for the config's
 * completion and reports its stop reason. runSession first settles stored usage reports and checks
 * that the line's rate still matches. It then takes a lease and sends heartbeats that renew the
 * lease deadline until completion or a stop condition. However it ends, a final usage report is
 * saved to billingStore before settlement is attempted, so unsettled reports are retried by
 * settleAllLines in later sessions.
 */
package unnamed

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.belvetec.ang.handler.AppConfigHandler
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * listener receives the session id and a status; it can be called on the beginSession caller's
 * thread or from coroutines in scope.
 */
class RocketQuotaManager(
    context: Context,
    private val listener: (String, LineStatusMessage) -> Unit
) {
    internal val lineStore = TaggedHolder(context, 17)
    private val welfareReader: (String) -> WelfareLineBilling? = ConfigStore::read
    private val privacyGate: () -> Boolean = AppConfigHandler::isPublicSettingsEnabled
    private val billingStore = TaggedHolder(context.applicationContext, 13)
    private var activeSession: CoreConfig? = null

    @Synchronized
    fun beginSession(sessionId: String, lineId: String?) {
        // A null id or one without the "ads-" prefix ends the current session instead of starting
        // a new one.
        if (lineId == null || !lineId.startsWith("ads-")) {
            clearSession()
            return
        }
        val current = activeSession
        // Only the session id is compared, so a repeated call with the same id keeps the running
        // session even if lineId differs.
        if (current?.sessionId == sessionId) return

        activeSession?.finish()
        val next = CoreConfig(sessionId, lineId, welfareReader(lineId))
        activeSession = next
        // With the gate closed, the new config stays as activeSession, but no coroutine is
        // launched.
        if (!privacyGate()) {
            notifyIfExpired(next, LineStatusMessage.PRIVACY)
            return
        }
        scope.launch {
            CoreRunJob(this@RocketQuotaManager, next).run()
        }
        // Whether this stop reason reaches the listener depends on the config's notifyGate.
        scope.launch {
            next.completion().await()
            notifyIfExpired(next, next.stopReason())
        }
    }

    @Synchronized
    fun clearSession() {
        activeSession?.finish()
        activeSession = null
    }

    internal suspend fun runSession(config: CoreConfig) {
        // This return happens before the try, so a config that is already complete gets no finish
        // call and no final report here.
        if (config.completion().isCompleted) return
        var stage = "settle_previous"
        var lease: RocketLease? = null
        try {
            settleAllLines()
            if (config.completion().isCompleted) return
            // A billing that could not be read at beginSession is treated as a rate change.
            val welfare = config.welfare ?: throw RewardException("rocket_line_rate_changed")

            stage = "initial_overview"
            val overview: AdTaskState = retrying { lineStore.fetchOverview() }
            val current = overview.lines.firstOrNull { it.subscriptionId == config.lineId }
                ?: throw RewardException("rocket_line_unavailable")
            // Any difference between the billing read at session start and the line in the fresh
            // overview aborts with RATE_CHANGED.
            if (welfare != current) throw RewardException("rocket_line_rate_changed")
            if (config.completion().isCompleted) return

            stage = "initial_start"
            // Taken before the request, so the deadline counts from before the round trip. For
            // example: sent at 100000, serverTimeMs 5000, expiresAt 95000 gives a remaining time
            // of 90000, capped to 60000, so the deadline is 160000.
            val attemptedAtMs = SystemClock.elapsedRealtime()
            val clientId = UUID.randomUUID().toString()
            val start: RocketResponse = retrying { lineStore.startSession(clientId, welfare) }
            val grant = start.grant ?: throw RewardException("rocket_time_insufficient")
            val activeLease = RocketLease(grant.leaseId, SystemClock.elapsedRealtime(), grant.quotaMs)
            lease = activeLease
            // Local deadline derived from the server's remaining time, capped at one minute
            activeLease.deadline =
                attemptedAtMs + (grant.expiresAt - start.account.serverTimeMs).coerceIn(0L, 60000L)
            config.lease = activeLease
            config.applyGrant(grant, start.account.serverTimeMs, attemptedAtMs)
            // A mismatch throws IllegalArgumentException, which ends as UNAVAILABLE; lease is
            // already set, so the final report is still made.
            require(
                grant.sourceId == welfare.sourceId &&
                    grant.price == welfare.multiplier &&
                    grant.tier == welfare.tier
            )

            var intervalMs = grant.heartbeatSeconds * 1000L
            // Keeps the time of the first unanswered heartbeat across retries
            var pendingSince: Long? = null
            stage = "heartbeat"
            while (!config.completion().isCompleted) {
                // Wakes 20 s before the deadline to renew, but never sooner than 250 ms from now.
                // Example: deadline 160000, now 130000, interval 30000 gives a wait of 10000.
                val untilRenewal =
                    (activeLease.deadline - SystemClock.elapsedRealtime() - 20000L).coerceAtLeast(250L)
                val waitMs = min(intervalMs, untilRenewal)
                // withTimeoutOrNull yields null on timeout; a result means the config completed
                // during the wait.
                val ended = withTimeoutOrNull(waitMs) { config.completion().await() }
                if (ended != null) break

                // The deadline passed without a successful renewal, so the session stops.
                if (SystemClock.elapsedRealtime() >= activeLease.deadline) {
                    notifyIfExpired(config, config.stopReason())
                    break
                }
                val report = activeLease.heartbeatReport(
                    SystemClock.elapsedRealtime(),
                    UUID.randomUUID().toString()
                )
                // After failed attempts, the renewal deadline is measured from the first
                // unanswered heartbeat, which is the earlier and shorter choice.
                val requestedAt = pendingSince ?: SystemClock.elapsedRealtime().also { pendingSince = it }
                try {
                    val response: RocketResponse = withTimeout(20000L) { TaskAwaiter(this@RocketQuotaManager, report) as RocketResponse }
                    activeLease.acknowledge(report)
                    pendingSince = null
                    val renewed = response.grant
                    // Example: with no renewed grant, remaining() 3 and price 5 give EXHAUSTED,
                    // unless the stop reason is already FULL_ACCESS_EXPIRED.
                    if (renewed == null || response.state != "active") {
                        val reason = when {
                            config.stopReason() == LineStatusMessage.FULL_ACCESS_EXPIRED ->
                                LineStatusMessage.FULL_ACCESS_EXPIRED
                            response.state == "exhausted" || response.account.remaining() < grant.price ->
                                LineStatusMessage.EXHAUSTED
                            else -> LineStatusMessage.LEASE_EXPIRED
                        }
                        notifyIfExpired(config, reason)
                        break
                    }
                    require(renewed.leaseId == grant.leaseId)
                    config.applyGrant(renewed, response.account.serverTimeMs, requestedAt)
                    activeLease.deadline =
                        requestedAt + (renewed.expiresAt - response.account.serverTimeMs).coerceIn(0L, 60000L)
                    intervalMs = renewed.heartbeatSeconds * 1000L
                } catch (e: Exception) {
                    // If this coroutine itself was cancelled, ensureActive rethrows, so
                    // cancellation is never treated as a transient failure.
                    currentCoroutineContext().ensureActive()
                    if (!isTransient(e)) throw e
                    logFailure(e, stage)
                    // A transient failure is retried after 3 s; pendingSince keeps its first
                    // value.
                    intervalMs = 3000L
                }
            }
        } catch (e: Exception) {
            // As in the heartbeat loop, real cancellation propagates instead of being mapped to a
            // status.
            currentCoroutineContext().ensureActive()
            logFailure(e, stage)
            val status = when {
                e is VerificationRequiredException -> LineStatusMessage.VERIFICATION
                e is RewardException && e.code == "rocket_privacy_required" -> LineStatusMessage.PRIVACY
                e is RewardException && e.code == "rocket_time_insufficient" -> LineStatusMessage.EXHAUSTED
                e is RewardException && e.code == "rocket_connection_active" -> LineStatusMessage.ACTIVE_SESSION
                e is RewardException && e.code == "rocket_line_unavailable" -> LineStatusMessage.LINE_UNAVAILABLE
                e is RewardException && e.code == "rocket_line_rate_changed" -> LineStatusMessage.RATE_CHANGED
                else -> LineStatusMessage.UNAVAILABLE
            }
            notifyIfExpired(config, status)
        } finally {
            // finish comes first so that awaiting completion returns the elapsed time used in the
            // final report.
            config.finish()
            val elapsedMs = config.completion().await()
            val finishedLease = lease
            // A started lease always leaves a final usage report to settle
            if (finishedLease != null) {
                val report = finishedLease.finalReport(elapsedMs, UUID.randomUUID().toString())
                // A failed save is ignored, and settlement is still tried; the report is then only
                // retried later if the save succeeded.
                runCatching { billingStore.saveReport(report) }
                finishSettlement(report)
            }
        }
    }

    private fun notifyIfExpired(config: CoreConfig, message: LineStatusMessage) {
        if (config.notifyGate.shouldNotify(SystemClock.elapsedRealtime())) {
            listener(config.sessionId, message)
        }
    }

    /**
     * Returns true only when the report was removed: either it settled, or the server answered
     * rocket_connection_not_found. Otherwise the report stays stored.
     */
    private suspend fun finishSettlement(report: UsageReport): Boolean {
        return try {
            withTimeout(12000L) { TaskAwaiter(this@RocketQuotaManager, report) }
            billingStore.removeReport(report.id)
            true
        } catch (e: RewardException) {
            if (e.code != "rocket_connection_not_found") return false
            try {
                billingStore.removeReport(report.id)
            } catch (ignored: Throwable) {
            }
            true
        } catch (e: CancellationException) {
            // A timeout from withTimeout lands here; ensureActive rethrows only if the caller was
            // cancelled, so a plain timeout returns false.
            currentCoroutineContext().ensureActive()
            false
        } catch (e: Exception) {
            logFailure(e, "settlement")
            false
        }
    }

    internal suspend fun settleAllLines() {
        for (report in billingStore.pendingReports()) {
            // Stops at the first report that fails, so the rest wait for a later call in
            // pendingReports order.
            if (!finishSettlement(report)) break
        }
    }

    companion object {
        /**
         * Shared by every instance; SupervisorJob keeps one failed child from cancelling the
         * others.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        internal val lock = Mutex()

        @JvmStatic
        fun logFailure(e: Exception, stage: String) {
            val type = e.javaClass.simpleName
            // Errors that are not of these types are logged with status 0 and an empty code.
            val status = (e as? ApiError)?.status ?: 0
            val code = (e as? RewardException)?.code ?: ""
            Log.w(
                "RocketQuota",
                buildString {
                    append("stage=")
                    append(stage)
                    append(" type=")
                    append(type)
                    append(" status=")
                    append(status)
                    append(" code=")
                    append(code)
                }
            )
        }
    }

    /**
     * Starts the connection of a welfare line under request id [attempt], off the caller's thread;
     * [callback] gets the answer. A failure is logged and no answer comes.
     */
    fun settleWelfareLine(attempt: String, billing: WelfareLineBilling, callback: (RocketResponse) -> Unit) {
        scope.launch {
            try {
                callback(lineStore.startSession(attempt, billing))
            } catch (e: Exception) {
                // Cancellation of scope propagates; other failures are only logged, and the
                // callback is not called.
                currentCoroutineContext().ensureActive()
                logFailure(e, "settle_line")
            }
        }
    }
}
