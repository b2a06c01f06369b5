package unnamed

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import kotlinx.coroutines.flow.FlowCollector

class FirstMismatchLambda : suspend (FlowCollector<ConstraintsState>, Array<ConstraintsState>) -> Unit {
    // Emits the first value that differs from the default, or the default when all match it.
    override suspend fun invoke(collector: FlowCollector<ConstraintsState>, values: Array<ConstraintsState>) {
        // An empty array also yields DefaultKey.
        collector.emit(values.firstOrNull { it != ConstraintsMet } ?: ConstraintsMet)
    }
}
