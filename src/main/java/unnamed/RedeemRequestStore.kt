package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the request id and quote of each coin exchange per tier ("redeem:<tier>", ":coins",
 * ":seconds") until the server has answered, so a retry sends the same id and quote.
 */
class RedeemRequestStore(context: Context) {
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("rocket_welfare_operations", Context.MODE_PRIVATE)

    /** Drops the stored exchange of the attempt's tier, only while it is still this attempt's. */
    fun clear(attempt: RedeemAttempt) {
        val key = "redeem:${attempt.quote.tierId}"
        if (prefs.getString(key, null) != attempt.requestId) return
        check(prefs.edit().remove(key).remove("$key:coins").remove("$key:seconds").commit())
    }
}
