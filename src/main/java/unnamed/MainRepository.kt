package unnamed

import com.belvetec.ang.ui.MainActivity

/** The backend of the main screen: the public node list and the reward overview. */
class MainRepository(private val activity: MainActivity) {
    private val nodeClient: NodeClient get() = activity.apiClient().nodeClient

    /** Runs [block] inside the node client's session, one request at a time. */
    suspend fun <T> withSession(block: suspend () -> T): T {
        var value: Any? = null
        nodeClient.runExclusive { value = block() }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    /** The public node list. */
    suspend fun fetchNodes(): List<Any?> = nodeClient.fetchNodeList()

    /** The reward overview (wallet state). */
    suspend fun fetchOverview(): AdTaskState = activity.apiClient().status()
}
