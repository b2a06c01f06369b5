/*
 * Sends requests to the welfare service and reads its state through the node client, wrapping each
 * call in two layers of error mapping. A write builds a JSON body from a checked request id plus
 * the given fields and posts it through WelfarePostCoroutine inside executeChecked. executeChecked
 * turns reward-related ApiError codes into RewardException. execute then lets cancellation and the
 * known API errors through and replaces any other exception with one generic ApiException.
 */
package unnamed

import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CancellationException

class ApiClient(val nodeClient: NodeClient) {
    /**
     * A UUID's string form is lowercase hex, so the default id passes the pattern check in
     * postWithRequestId.
     */
    suspend fun cancelReward(attemptId: String, requestId: String = UUID.randomUUID().toString()): JSONObject =
        request("/reward/cancel", requestId, arrayOf("attempt_id" to attemptId))

    suspend fun request(
        path: String,
        requestId: String,
        fields: Array<out Pair<String, Any?>>,
    ): JSONObject = execute { postWithRequestId(path, requestId, fields, 35_000L) }

    /**
     * CancellationException is rethrown so coroutine cancellation is not reported as an error. For
     * example, a JSONException from parsing becomes ApiException with the fixed message.
     */
    suspend fun <T> execute(block: suspend () -> T): T {
        return try {
            block()
        } catch (failure: Exception) {
            if (failure is CancellationException || (failure is RewardException || failure is ApiError) || failure is ApiException) {
                throw failure
            }
            // Any other failure means the response could not be understood.
            throw ApiException("福利服务响应格式无效")
        }
    }

    suspend fun postWithRequestId(
        path: String,
        requestId: String,
        form: Array<out Pair<String, Any?>>,
        timeoutMs: Long,
    ): JSONObject {
        // Request ids are 32 hex digits or a lowercase UUID.
        if (Regex("[a-f0-9]{32}|[a-f0-9]{8}(-[a-f0-9]{4}){3}-[a-f0-9]{12}").matches(requestId)) {
            // request_id is put first, so a form field with the same key would replace it.
            val out = JSONObject().put("request_id", requestId)
            for ((first, second) in form) out.put(first, second)
            return executeChecked(
                WelfarePostCoroutine(
                    this,
                    path,
                    out,
                    timeoutMs,
                )::run,
            ) as JSONObject
        }
        // Inside request this IllegalArgumentException reaches execute, which turns it into the
        // generic ApiException.
        throw IllegalArgumentException("Failed requirement.")
    }

    suspend fun redeem(tier: TierRequest, requestId: String): JSONObject = request(
        "/redeem", requestId, arrayOf("tier_id" to tier.tierId, "expected_coins" to tier.coins,
        "expected_seconds" to tier.seconds),
    )

    /**
     * There is no executeChecked here, so ApiError codes from the state read pass through
     * unchanged.
     */
    suspend fun status(): AdTaskState = execute { AdTaskState.parse(getJson("/state", 35_000L)) }

    /** GET of a welfare path (below /rocket/welfare) through the node session. */
    suspend fun getJson(path: String, timeoutMs: Long): JSONObject =
        nodeClient.request("GET", "/rocket/welfare$path", null, timeoutMs, SessionGate::requireGranted)

    /**
     * For example, code "rocket_x" becomes RewardException("rocket_x"), while any code without
     * either prefix is rethrown as the same ApiError.
     */
    suspend fun <T> executeChecked(block: suspend () -> T): T = try {
        block()
    } catch (failure: ApiError) {
        if (failure.code.startsWith("rocket_") || failure.code.startsWith("ad_policy_")) {
            throw RewardException(failure.code)
        }
        throw failure
    }

    companion object {
        @Volatile private var instance: ApiClient? = null
    }
}
