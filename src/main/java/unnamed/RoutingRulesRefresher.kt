package unnamed

import com.belvetec.ang.ui.RoutingSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RoutingRulesRefresher(
    rulesetName: String,
    activity: RoutingSettingActivity,
    configType: Int
) {
    var changed: Boolean
    val rules = EmptySets.current()
    val bound = TaskCallback()

    // With no current rules nothing is reset, and changed stays false but is still handed to the
    // activity.
    changed = if (rules != null) {
        LocalProxyManager.resetRoutingRulesets(rulesetName, RulesetResetCallback(rules, bound, configType))
    } else false

    // Hand the outcome over on the main dispatcher
    withContext(Dispatchers.Main) {
        RoutingSettingContinuation(changed, activity, bound, null, configType)
    }
}
