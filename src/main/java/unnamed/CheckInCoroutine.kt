/*
 * Runs one of three suspending jobs chosen by kind: kinds 0 and 1 fetch the overview from an
 * ApiClient and parse it, each with a different getJson limit, and any other kind performs the
 * daily check-in on a MainActivity.
 */
package unnamed

import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.launch

class CheckInCoroutine internal constructor(private val kind: Int, private val target: Any) {
    /**
     * Any kind other than 0 or 1 falls through to the check-in branch, so target must then be a
     * MainActivity or the cast throws.
     */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> {
            val api = target as ApiClient
            AdTaskState.parse(api.execute { api.getJson("/overview", 8_000L) })
        }
        1 -> {
            val api = target as ApiClient
            AdTaskState.parse(api.execute { api.getJson("/overview", 35_000L) })
        }
        else -> {
            val activity = target as MainActivity
            // When no check-in state is cached, today's state is fetched and shown first so the
            // post can carry its day.
            val state = activity.checkInState
                ?: activity.proxyApi().todayCheckIn().also { activity.showCheckIn(it) }
            // The operation key stays stored until the server confirms the check-in.
            val operationKey = "checkin:" + state.day
            val result = activity.proxyApi().post(
                "/checkin",
                activity.operationId(operationKey),
                "day" to state.day,
            )
            // If post throws, this line is skipped and the key is kept for a later attempt.
            activity.clearOperation(operationKey)
            activity.showCheckIn(result.state)
            activity.showMessage(
                if (result.alreadyCheckedIn) "今天已经签到过了" else "签到成功，+" + result.coins + " 火箭币"
            ).show()
            // The refresh is launched separately in the activity's scope, so invoke returns Unit
            // without waiting for it.
            activity.lifecycleScope.launch { activity.refreshOverview() }
            Unit
        }
    }
}
