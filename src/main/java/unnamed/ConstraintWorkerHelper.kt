/*
 * Suspends until the tracker reports that a WorkSpec's constraints are not met, logging every
 * state change on the way, and returns that state's reason.
 */
package unnamed

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

suspend fun runConstraintWork(tracker: WorkConstraintsTracker, spec: WorkSpec): Int {
    val flow = tracker.track(spec)
    val action: suspend (ConstraintsState) -> Unit = { Logger.get().debug(TAG, "Constraints changed for $spec") }
    var eachFlow = flow.onEach(action)
    val filtered = eachFlow.filterIsInstance<ConstraintsState.ConstraintsNotMet>()
    // first() stops collecting the tracker's flow when the first ConstraintsNotMet arrives; states
    // where the constraints are met are only logged.
    val state = filtered.first()
    return state.reason
}
