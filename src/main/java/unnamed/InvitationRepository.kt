/*
 * Binds the user to an inviter's code, and fetches and validates the server's invitation state.
 * bindInvitation runs under a mutex and saves a pending request id, code and revision in shared
 * preferences before it posts. These values are cleared once the server confirms the bind or
 * rejects it with a terminal status, and releaseIfBound also clears them when fetched state
 * already shows a binding. fetchInvitation checks each response field against fixed shapes and
 * limits before it builds an InvitationInfo.
 */
package unnamed

import android.content.Context
import java.net.URI
import java.time.Instant
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class InvitationRepository(context: Context) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences("rocket_invitation_operations", Context.MODE_PRIVATE)
    /**
     * The client is built lazily on first use from the application context.
     */
    private val apiClient = lazy { NodeClient(AdsApiClient.getInstance(appContext)) }
    /**
     * Serialises the read-then-write of the pending keys so two concurrent binds cannot store
     * separate request ids.
     */
    private val mutex = Mutex()

    suspend fun bindInvitation(
        code: String,
        revision: String,
    ): InvitationInfo = mutex.withLock {
        // For example, " ab12cd34 " becomes "AB12CD34", which passes the eight-character check.
        val normalized = code.trim().uppercase(Locale.ROOT)
        require(normalized.matches(Regex("[A-Z0-9]{8}"))) { "请输入 8 位字母或数字邀请码" }
        require(revision.matches(Regex("[a-f0-9]{24}")))
        SessionGate.requireGranted()
        val pendingCode = prefs.getString(KEY_CODE, null)
        // A different stored code means an earlier bind is unresolved, and this code is refused
        // until that one is retried.
        require(pendingCode == null || pendingCode == normalized) {
            "上一绑定请求尚未确认，请先重试原邀请码"
        }
        // A stored id is reused when present. Otherwise a new id is written in one commit with the
        // code and revision, and check throws if the commit fails.
        val requestId = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
            check(
                prefs.edit()
                    .putString(KEY_ID, it)
                    .putString(KEY_CODE, normalized)
                    .putString(KEY_REVISION, revision)
                    .commit()
            )
        }
        // On a retry, the stored revision is used instead of the argument, so expected_revision
        // matches the first attempt.
        val operationRevision = prefs.getString(KEY_REVISION, null)
            ?: error("邀请请求记录不完整，请刷新状态后重试")
        val body = JSONObject()
            .put("request_id", requestId)
            .put("code", normalized)
            .put("expected_revision", operationRevision)
        val result = try {
            fetchInvitation("POST", "/bind", body)
        } catch (errorValue: ApiError) {
            // Only statuses in terminalBindFailures drop the pending record. Other errors keep it
            // so the same request id is sent again.
            if (errorValue.status in terminalBindFailures) clearPending()
            throw errorValue
        }
        // A result that is not pending or rewarded, or that names another inviter, throws here and
        // leaves the pending record in place.
        check(
            result.status in setOf("pending", "rewarded") &&
                result.inviterCode == normalized
        ) { "绑定结果尚未确认" }
        clearPending()
        result
    }

    /**
     * commit writes synchronously and returns false on failure, which check turns into an
     * exception.
     */
    private fun clearPending() {
        check(
            prefs.edit()
                .remove(KEY_ID)
                .remove(KEY_CODE)
                .remove(KEY_REVISION)
                .commit()
        )
    }

    /**
     * Any status other than "none" means the server already holds a binding. This runs without the
     * mutex.
     */
    fun releaseIfBound(invitation: InvitationInfo) {
        SessionGate.requireGranted()
        if (invitation.status != "none") {
            clearPending()
        }
    }

    suspend fun fetchInvitation(
        method: String,
        path: String,
        body: JSONObject? = null,
    ): InvitationInfo {
        SessionGate.requireGranted()
        val checked = apiClient.value
            .request(method, "/invitations$path", body, requireGranted = SessionGate::requireGranted) as JSONObject
        // The grant is checked again after the request, so a session lost during the call rejects
        // the result.
        SessionGate.requireGranted()
        require(checked.getInt("schema_version") == 1)
        val enabled = checked.getBoolean("enabled")
        val operationRevision = checked.getString("revision")
        require(operationRevision.matches(Regex("[a-f0-9]{24}")))
        val code = checked.requiredString("code", 8)
        // An empty code is only accepted while invitations are disabled.
        require(code.isEmpty() && !enabled || normalizeInviteCode(code) == code)
        val shareUrl = checked.requiredString("share_url", 256)
        // An empty URL passes only while invitations are disabled. Otherwise the URL must match
        // fixed parts, with exactly this code as its only query.
        if (enabled || shareUrl.isNotEmpty()) {
            val parts = URI(shareUrl)
            require(
                parts.scheme == "https" &&
                    parts.rawAuthority == "invite.example" &&
                    parts.rawPath == "/apps/xiaohuojian/" &&
                    parts.rawQuery == "invite=$code" &&
                    parts.rawFragment == null
            )
        }
        val rule = checked.getJSONObject("rule")
        require(rule.getString("qualifying_action") in setOf("check_in", "next_day_check_in"))
        val bindWindowHours = rule.getInt("bind_window_hours")
        require(bindWindowHours in 1..720)
        val eligibility = checked.getJSONObject("eligibility")
        val binding = checked.getJSONObject("binding")
        val status = binding.getString("status")
        require(status in setOf("none", "pending", "rewarded"))
        val inviterCode = binding.requiredString("inviter_code", 8)
        // A bound inviter code must already be normalized and must differ from the user's own
        // code.
        require(status == "none" || normalizeInviteCode(inviterCode) == inviterCode && inviterCode != code)
        val stats = checked.getJSONObject("stats")
        val invited = stats.requiredNonNegativeInt("invited")
        val pending = stats.requiredNonNegativeInt("pending")
        val rewarded = stats.requiredNonNegativeInt("rewarded")
        // For example, invited 5 requires pending plus rewarded to be 5, such as 3 and 2.
        require(invited == pending + rewarded)
        val recordsJson = checked.getJSONArray("records")
        require(recordsJson.length() <= 20)
        val records = (0 until recordsJson.length()).map { index ->
            val item = recordsJson.getJSONObject(index)
            val recordStatus = item.getString("status")
            require(recordStatus in setOf("pending", "rewarded"))
            InviteeRecord(
                id = item.requiredString("id", 64),
                rewarded = recordStatus == "rewarded",
                createdAt = item.requiredTime("created_at")!!,
                rewardedAt = item.requiredTime("rewarded_at"),
                coins = item.requiredNonNegativeInt("coins"),
            )
        }
        require(records.map { it.id }.toSet().size == records.size)
        return InvitationInfo(
            serverTimeMillis = Instant.parse(checked.getString("server_time")).toEpochMilli(),
            enabled = enabled,
            revision = checked.requiredString("revision", 128),
            code = code,
            shareUrl = shareUrl,
            coinName = checked.requiredString("coin_name", 20),
            inviterCoins = rule.requiredNonNegativeInt("inviter_coins"),
            inviteeCoins = rule.requiredNonNegativeInt("invitee_coins"),
            description = rule.requiredString("description", 2_000),
            canBind = eligibility.getBoolean("can_bind"),
            rejectionReason = eligibility.requiredString("reason", 500),
            bindUntilMillis = eligibility.requiredTime("bind_until"),
            status = status,
            inviterCode = inviterCode,
            inviterRewardCoins = binding.requiredNonNegativeInt("reward_coins"),
            requirement = binding.requiredString("requirement", 2_000),
            invited = invited,
            pending = pending,
            rewarded = rewarded,
            earnedCoins = stats.requiredNonNegativeInt("earned_coins"),
            records = records,
            settlementNotice = checked.optString("settlement_notice", "").also {
                require(it.length <= 2_000)
            },
        )
    }

    private companion object {
        /**
         * HTTP statuses treated as a final rejection of the bind, after which the pending record
         * is discarded.
         */
        val terminalBindFailures = setOf(400, 403, 404, 409, 422)
        const val KEY_ID = "pending_id"
        const val KEY_CODE = "pending_code"
        const val KEY_REVISION = "pending_revision"
    }
}
