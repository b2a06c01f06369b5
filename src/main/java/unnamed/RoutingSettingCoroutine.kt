/*
 * Loads routing data for RoutingSettingActivity on the IO dispatcher, then applies it back on the
 * caller's context. Type 0 requests one setting and reports success, failure or a premium prompt.
 * Any other type replaces the rule list.
 */
package unnamed

import com.benben.tuopeng.rocket.R
import com.belvetec.ang.ui.RoutingSettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a routing task off the main thread and applies its result to the activity. */

public suspend fun RoutingSettingActivity.loadSetting(type: Int) {
  when (type) {
    0 -> {
      val (result, data) = withContext(Dispatchers.IO) {
        requestRoutingSetting()
      }
      when (result) {
        RoutingResultKind.SUCCESS -> {
          saveMessage(data ?: "")
          showSuccess()
        }
        RoutingResultKind.FAILURE -> showToast(R.string.toast_failure)
        RoutingResultKind.PREMIUM_REQUIRED -> showPremium(
          R.string.premium_node_requires_subscription
        )
      }
    }
    else -> {
      val rules = routingRules
      val (setting, requiresAuth, loadedRules) = withContext(Dispatchers.IO) {
        fetchRoutingRules()
      }
      routingSetting = setting
      // The list is cleared and refilled in place, and the adapter is told afterwards so it
      // redraws from the new contents.
      rules.clear()
      rules.addAll(loadedRules)
      adapter.notifyDataSetChanged()
    }
  }
}
