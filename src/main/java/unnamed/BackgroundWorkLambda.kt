/*
 * Static suspend entry points that app components call to run work off their own code paths.
 * startApp raises the descriptor limit and starts a descriptor monitor only in the daemon process.
 * It then always runs the security check on the IO dispatcher and returns that result. fetchLedger
 * reads the reward history through both ApiClient error layers, and showRecords turns it into a
 * dialog. The rest delegate: a 25 s timeout around FreshnessChecker, an invitation refresh,
 * per-app proxy setup and the application's readiness check.
 */
package unnamed

import android.util.Log
import com.belvetec.ang.AngApplication
import com.belvetec.ang.invitations.InvitationActivity
import com.belvetec.ang.service.V2RayTestService
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.ui.PerAppProxyActivity
import com.belvetec.ang.util.FdLimitNative
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object BackgroundWorkLambda {
    @JvmStatic
    suspend fun startApp(app: AngApplication): Result {
        val processName = AngApplication.processName(app)
        val appContext = app.applicationContext ?: app
        // Only the daemon process raises its descriptor limit and watches descriptor usage.
        if (processName == appContext.packageName + ":RunSoLibV2RayDaemon" && FdPressureMonitor.started.compareAndSet(false, true)) {
            // runCatching keeps a failed native call or malformed result from stopping startup;
            // the failure is only logged.
            runCatching {
                val limits = FdLimitNative.raiseNoFileLimit()
                if (limits != null) {
                    // A result with fewer than six entries fails here and is logged below.
                    for (index in 0 until 6) limits[index]
                }
                // startupStats is set only if the six-entry read did not throw; a null result is
                // stored as null.
                FdPressureMonitor.startupStats = limits
            }.onFailure { Log.w("FdPressure", "RLIMIT_NOFILE raise failed", it) }
            runCatching {
                // The compareAndSet above lets this run once per process. The first check comes 10
                // s after start, and each later one 15 s after the previous one ends.
                Executors.newSingleThreadScheduledExecutor(MonitorThreadFactory(0))
                    .scheduleWithFixedDelay(ContextRunnable(appContext, 1), 10_000L, 15_000L, TimeUnit.MILLISECONDS)
            }.onFailure { Log.w("FdPressure", "descriptor monitor not started", it) }
        }
        val context = app.applicationContext ?: app
        // A failed check is logged but not thrown; the caller gets the result and decides what to
        // do.
        val result = withContext(Dispatchers.IO, ContextSuspendTask(context, null, 1)) as Result
        if (!result.passed) {
            Log.e("AngApplication", "Security check failed before SDK initialization: ${result.problems.joinToString()}")
        }
        return result
    }

    @JvmStatic
    suspend fun stopAfterDelay(manager: RocketQuotaManager): Any? {
        // If FreshnessChecker has not finished within 25 s, withTimeout cancels it and throws
        // TimeoutCancellationException.
        return withTimeout(25_000L, FreshnessChecker(manager, null, 1))
    }

    @JvmStatic
    suspend fun refreshInvitation(activity: InvitationActivity): Any? {
        // Each refresh sends a fresh random request id.
        return with(activity) { getViewState().fetchInvitation("POST", "/refresh", JSONObject().put("request_id", UUID.randomUUID().toString())) }
    }

    /** The reward ledger ("/history"), at most 1000 entries; the records dialog and the lucky wheel read it. */
    @JvmStatic
    suspend fun fetchLedger(client: ApiClient): List<LedgerEntry> =
        client.execute {
            // A missing key or wrong type in an item throws JSONException, which execute turns
            // into ApiException.
            val items = client.executeChecked(InventorySyncCoroutine(client, "/history", 35_000L, null)).getJSONArray("items")
            // More than 1000 items fails the whole fetch instead of cutting the list short;
            // execute also maps this failure to ApiException.
            require(items.length() <= 1000)
            (0 until items.length()).map { index ->
                val item = items.getJSONObject(index)
                LedgerEntry(
                    item.getString("id"),
                    item.getString("kind"),
                    item.getLong("coins_delta"),
                    item.getLong("seconds_delta"),
                    item.getLong("created_at_ms"),
                    item.getString("title")
                )
            }
        }

    @JvmStatic
    suspend fun showRecords(activity: MainActivity) {
        val entries = fetchLedger(activity.apiClient())
        // Shows month-day and hour:minute in the device's default time zone.
        val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        val lines = entries.map { item ->
            val details = buildList {
                val coins = item.amount
                if (coins != 0L) {
                    // Positive amounts get a "+", and negative ones keep their own hyphen sign, so
                    // 5 becomes "+5 币" and -3 becomes "-3 币".
                    add("${ if (coins > 0) "+" else "" }$coins 币")
                }
                val seconds = item.secondsDelta
                if (seconds != 0L) {
                    // Seconds use the U+2212 minus sign instead, so -30 becomes "−30 秒". A zero
                    // delta adds nothing, and if both are zero the details text is empty.
                    add("${ if (seconds > 0) "+" else "\u2212" }${Math.abs(seconds)} 秒")
                }
            }.joinToString(" · ")
            "${item.title}\u3000$details\n${timeFormat.format(Date(item.createdAt))}"
        }
        AlertDialogBuilder(activity).apply {
            params.title = "收支记录"
            setPositiveButton("完成", null)
            // With an empty ledger the dialog shows a message instead of a list.
            if (lines.isEmpty()) {
                params.message = "还没有收支记录，签到后第一笔奖励会显示在这里。"
            } else {
                setItems(lines.toTypedArray(), null)
            }
        }.show()
    }

    @JvmStatic
    suspend fun setupPerAppProxy(activity: PerAppProxyActivity): Any? {
        return withContext(Dispatchers.IO, ContextSuspendTask(activity, null, 0))
    }

    @JvmStatic
    suspend fun checkService(service: V2RayTestService): Any? = (service.applicationContext as AngApplication).awaitReady().passed
}
