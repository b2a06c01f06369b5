package unnamed

import com.belvetec.ang.ui.MainActivity

/** The backend of the main screen: the reward overview. */
class MainRepository(private val activity: MainActivity) {
    /** The reward overview (wallet state, GET /overview). */
    suspend fun fetchOverview(): AdTaskState = CheckInCoroutine(1, activity.apiClient())() as AdTaskState
}
