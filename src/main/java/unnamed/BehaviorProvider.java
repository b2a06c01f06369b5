/*
 * Lets an implementer supply a CoordinatorLayout.Behavior through a single getter.
 */
package unnamed;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public interface BehaviorProvider {
    CoordinatorLayout.Behavior getBehavior();
}
