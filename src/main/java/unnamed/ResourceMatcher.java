/*
 * Declares checks on a WorkSpec and builds a Flow from WorkManager Constraints.
 */
package unnamed;

import androidx.work.Constraints;
import androidx.work.impl.model.WorkSpec;

import kotlinx.coroutines.flow.Flow;

public interface ResourceMatcher {
    boolean isEnabled(WorkSpec workspecState);

    Flow createHandler(Constraints requestInfo);

    boolean matches(WorkSpec workSpecState);
}
