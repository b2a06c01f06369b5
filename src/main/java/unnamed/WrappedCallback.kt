/*
 * Dispatches each emitted value by kind. It forwards only ConstraintsNotMet values, or stores a
 * value in a ResultHolder, or, for MainActivity, resets connect state and shows a message when
 * shouldReportFailure passes for a ServerConfig.
 */
package unnamed

import com.belvetec.ang.ui.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet

/** 按 kind 分派收到的值的 FlowCollector。 */
class WrappedCallback(
    private val kind: Int,
    private val target: Any
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Values that are not ConstraintsNotMet are dropped.
            0 -> if (value is ConstraintsNotMet) (target as FlowCollector<Any?>).emit(value)
            // Throwing right after storing ends collection, so the holder keeps the first value.
            1 -> { (target as ResultHolder).value = value; throw FlowAbort.create(this) }
            else -> { val config = value as ServerConfig; val activity = target as MainActivity; if (activity.viewModel.shouldReportFailure(config, config.id)) { activity.connectRequested = false; activity.connectInProgress = false; activity.updateUi(); activity.viewModel.clearConnectionState(); activity.showMessage("\u8fde\u63a5\u672a\u6210\u529f\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u5207\u6362\u7ebf\u8def").show() } }
        }
    }
}
