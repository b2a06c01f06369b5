/*
 * Loads the stored profile rules, resets the named routing rulesets with a callback that can set a
 * shared flag, then hands both results to a continuation run on the main dispatcher.
 */
package unnamed

import com.belvetec.ang.ui.RoutingSettingActivity
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoutingRulesRefresher(
    private val rulesetName: String,
    private val activity: RoutingSettingActivity,
    continuation: Continuation<*>?,
    private val configType: Int
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    var changed: Boolean
    val rules = ProfileStoreLoader.load()
    val bound = Ref.BooleanRef()

    // With no stored rules no reset is tried, and the result is reported as unchanged.
    changed = if (rules != null) {
        LocalProxyManager.resetRoutingRulesets(rulesetName, RulesetResetCallback(rules, bound, configType))
    } else false

    // Hand the outcome over on the main dispatcher
    withContext(Dispatchers.Main) {
        RoutingSettingContinuation(changed, activity, bound, null, configType).invokeSuspend(Unit)
    }
  }
}
