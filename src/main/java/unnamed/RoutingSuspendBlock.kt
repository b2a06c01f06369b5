package unnamed

import com.belvetec.ang.ui.RoutingEditActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The background read of the routing rule screen (kind 1): (the stored profiles, whether they
 * could be read, the rule at the screen's position or null for a new rule).
 */
class RoutingSuspendBlock(private val activity: RoutingEditActivity, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val store = ProfileStoreLoader.load()
        val position = activity.getPosition()
        val rulesets = com.belvetec.ang.handler.AppConfigHandler.loadRoutingRulesets()
        val rule = if (position >= 0 && rulesets != null && position < rulesets.size) rulesets[position] else null
        return Triple(store, store != null, rule)
    }
}
