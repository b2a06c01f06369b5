package unnamed

import android.content.Context
import org.json.JSONObject

/**
 * A holder whose use is chosen by [kind]. For the rocket quota manager, kind 17 (target: a
 * Context) reaches the welfare connection endpoints through its own node session, and kind 13
 * (target: a Context) keeps usage reports that still wait to be settled.
 */
class TaggedHolder(@JvmField val target: Any?, @JvmField val kind: Int) {
    internal val api: ApiClient by lazy { ApiClient(NodeClient(AdsApiClient.getInstance(target as Context))) }
    private val reports by lazy { (target as Context).getSharedPreferences("rocket_usage_reports", Context.MODE_PRIVATE) }

    /** The wallet state, whose line billing the session checks its line against. */
    suspend fun fetchOverview(): AdTaskState = CheckInCoroutine(0, api)() as AdTaskState

    /** Opens the connection for a line; clientId is the request id, so a retry is not counted twice. */
    suspend fun startSession(clientId: String, welfare: WelfareLineBilling): RocketResponse = post(
        "/connection/start", clientId,
        arrayOf("source_id" to welfare.sourceId, "expected_multiplier" to welfare.multiplier),
    )

    private suspend fun post(path: String, requestId: String, fields: Array<Pair<String, Any?>>): RocketResponse =
        api.execute { RocketResponse.parse(api.postWithRequestId(path, requestId, fields, 8_000L)) }

    fun saveReport(report: UsageReport) {
        check(reports.edit().putString(report.id, report.toJson().toString()).commit())
    }

    fun removeReport(id: String) {
        reports.edit().remove(id).commit()
    }

    /** Stored reports, oldest first. An unreadable entry is skipped. */
    fun pendingReports(): List<UsageReport> = reports.all.values
        .mapNotNull { value -> runCatching { UsageReport.fromJson(JSONObject(value as String)) }.getOrNull() }
        .sortedBy { it.createdAtMs }
}
