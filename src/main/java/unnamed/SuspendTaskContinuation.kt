/*
 * Suspend wrappers for a welfare callback, invitation binding, lottery draws, tier redeems and
 * connection reports. The draw and redeem paths save a request id in preferences before calling
 * the server, so a retry reuses the same id. Those entries are removed after success or on
 * specific error codes.
 */
package unnamed

import com.belvetec.ang.invitations.InvitationActivity
import com.belvetec.ang.ui.MainActivity
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * The continuation resumes only while still active, so a callback that arrives after the 25-second
 * timeout or after cancellation is ignored.
 */
internal suspend fun RocketQuotaManager.settleWelfareLine(attempt: String, billing: WelfareLineBilling): RocketResponse = withTimeout(25_000) {
    suspendCancellableCoroutine { cont ->
        settleWelfareLine(attempt, billing) { result ->
            if (cont.isActive) cont.resume(result)
        }
    }
}

internal suspend fun InvitationActivity.bindInvitationCode(code: String, source: InvitationInfo): InvitationInfo =
    getViewState().bindInvitation(code, source.revision)

internal suspend fun InvitationActivity.bindInvitationValue(code: String, prefillSource: String): InvitationInfo =
    getViewState().bindInvitation(code, prefillSource)

/** 载入未兑现的抽奖草稿并拉取活动状态；无草稿时生成新的抽奖请求并保存，然后 POST /draw。 */
internal suspend fun MainActivity.drawLotteryPrize() {
    var dr = mLotteryStore.loadCurrent()
    // A saved draw that already has a result is finished, so it is cleared and a new draw begins.
    if (dr?.result != null) {
        mLotteryStore.clearDraw(dr)
        dr = null
    }
    currentDraw = dr
    val status = welfareRequestCoordinator.fetchStatus()
    applyServerState(status)
    // Only a new draw is refused when the event is off or no draws remain; an unfinished saved
    // draw still goes to the server.
    if (dr == null && (!status.enabled || status.drawsRemaining <= 0)) {
        throw RewardException(if (!status.enabled) "rocket_welfare_disabled" else "rocket_draw_limit")
    }
    if (dr == null) {
        val prefs = mLotteryStore.prefs
        val day = status.day
        // The store is read again after the status call, and a draft found now is used instead of
        // creating one.
        dr = mLotteryStore.loadCurrent()
        if (dr == null) {
            val pool = status.prizes.map { Prize(it.coins, it.id, it.probabilityBps) }
            if (!pool.verifyPublicPool()) {
                error("奖池暂不可用，请刷新活动")
                return
            }
            // 当天已记录的 draw 请求 id 会被复用，否则生成新的 id。
            val drawDayKey = "draw:$day"
            val drawId =
                prefs.getString(drawDayKey, null) ?: UUID.randomUUID().toString()
            dr = LotteryDraw(drawId, day, pool, null)
            // commit writes synchronously, saving the draft and the day's id together, and no
            // request is sent if saving fails.
            if (!prefs
                    .edit()
                    .putString("lottery.current.v1", LotteryStore.toJson(dr))
                    .putString(drawDayKey, drawId)
                    .commit()
            ) {
                error("抽奖请求未能保存，请重试")
                return
            }
        }
    }
    currentDraw = dr
    lotteryDialog?.bindState(status, dr, true, false)
    lotteryDialog?.startSpin()
    try {
        val result = welfareRequestCoordinator.request("/draw", dr.requestId, "day" to dr.day)
        // A blank prize id or coins outside 1..10000, such as 0 or 10001, is not stored, so the
        // saved draft stays for a retry.
        if (result.prizeId.isBlank() || result.coins !in 1..10000) {
            error("本次结果待确认，请重试")
            return
        }
        val committed =
            LotteryDraw(dr.requestId, dr.day, dr.prizes, LotteryAward(result.coins, result.prizeId))
        // The committed draw replaces the draft under the same key, and removing the day's id
        // means the next draw that day gets a new one.
        mLotteryStore.prefs
            .edit()
            .putString("lottery.current.v1", LotteryStore.toJson(committed))
            .remove("draw:${dr.day}")
            .commit()
        currentDraw = committed
        lotteryDialog?.playResultAnimation(committed, result.state, true)
        applyServerState(result.state)
    } catch (e: RewardException) {
        if (e.code in
            setOf(
                "rocket_draw_limit",
                "rocket_day_changed",
                "rocket_welfare_disabled",
                "rocket_coins_full",
                "rocket_request_mismatch"
            )
        ) {
            // 这些原因下清除仍属于本次请求的草稿及当天的 draw 请求 id。
            val disk = mLotteryStore.loadCurrent()
            // Only a draft still carrying this request id is cleared, so a different draft saved
            // meanwhile is kept.
            if (disk?.requestId == dr.requestId) {
                val clearedCommitted =
                    mLotteryStore.prefs
                        .edit()
                        .remove("lottery.current.v1")
                        .remove("draw:${dr.day}")
                        .commit()
                if (!clearedCommitted) {
                    error("Check failed.")
                    return
                }
            }
        }
        // The in-memory draw is read back from disk before rethrowing: null if it was cleared,
        // otherwise the kept draft.
        currentDraw = mLotteryStore.loadCurrent()
        throw e
    }
}

internal suspend fun MainActivity.redeemTier(req: TierRequest) {
    var quote = req
    val key = "redeem:${req.tierId}"
    val prefs = redeemRequestStore.value.prefs
    // An id already saved for this tier is reused, so repeating the redeem sends the same request
    // id.
    val requestId = prefs.getString(key, null) ?: UUID.randomUUID().toString()
    // 已保存的报价须同时包含金币与时长
    val hasSavedQuote = prefs.contains("$key:coins")
    // Coins and seconds must be both present or both absent, and one without the other is treated
    // as unreadable.
    if (hasSavedQuote != prefs.contains("$key:seconds")) {
        error("兑换请求暂时无法读取，请重试")
        return
    }
    // A saved quote overrides the passed one, so a retry keeps the coins and seconds first stored.
    if (hasSavedQuote) {
        quote = TierRequest(req.tierId, prefs.getLong("$key:coins", 0L), prefs.getLong("$key:seconds", 0L))
    }
    if (quote.coins <= 0L || quote.seconds <= 0L) {
        error("兑换请求暂时无法读取，请重试")
        return
    }
    if (!prefs
            .edit()
            .putString(key, requestId)
            .putLong("$key:coins", quote.coins)
            .putLong("$key:seconds", quote.seconds)
            .commit()
    ) {
        error("兑换请求未能保存，请重试")
        return
    }
    val idempotency = RedeemAttempt(requestId, quote)
    val prizeResult =
        try {
            welfareRequestCoordinator.redeem(quote, requestId) as ClaimResult
        } catch (e: RewardException) {
            // clear is called here only for rocket_quote_changed; other error codes leave the
            // saved entries for the next attempt.
            if (e.code == "rocket_quote_changed") redeemRequestStore.value.clear(idempotency)
            throw e
        }
    redeemRequestStore.value.clear(idempotency)
    applyStatus(prizeResult.taskState)
    redeemDialog?.showResult(prizeResult)
}

/** 发送连接心跳；连接停止时改发 /connection/stop。 */
internal suspend fun sendConnectionHeartbeat(request: UsageReport, api: ApiClient): RocketResponse {
    // isStop only picks the endpoint; both send the same body, request id and 8-second timeout.
    val path = if (request.isStop) "/connection/stop" else "/connection/heartbeat"
    return RocketResponse.parse(
        api.postWithRequestId(path, request.id, arrayOf(
            "session_id" to request.leaseId, "seq" to request.seq, "total_connected_seconds" to request.totalConnectedSeconds),
            timeoutMs = 8000L
        )
    )
}
