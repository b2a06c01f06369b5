package unnamed

import com.belvetec.ang.ui.MainActivity

class ShowRecordsLambda(val activity: MainActivity) {
    suspend operator fun invoke(index: Int) {
        when (index) {
            0->{
                // Case 0 records the local snapshot before fetching status. Other cases only
                // refresh status.
                activity.lastSnapshot = activity.localStore().snapshot()
                activity.applyStatus(activity.apiClient().status())
                MainActivity.afterStatusRefresh(activity)
            }
            else->{activity.applyStatus(activity.apiClient().status())}
        }
    }
}
