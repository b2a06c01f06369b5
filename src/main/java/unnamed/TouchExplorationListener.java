/*
 * Reacts to touch exploration being switched on or off by changing whether the icon view is
 * exposed to accessibility services: it is hidden (NO, 2) while exploration is on and shown (YES,
 * 1) while it is off.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AlphaTarget holder;

    public TouchExplorationListener(AlphaTarget holder) {
        this.holder = holder;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean isEnabled) {
        AlphaTarget component = this.holder;
        TextView titleView = component.textView;
        // Nothing changes if there is no text view or its input type is nonzero; only a
        // non-editable field, input type 0, lets the icon setting change.
        if (titleView == null || titleView.getInputType() != 0) {
            return;
        }
        View view = component.iconView;
        if (isEnabled) {
            view.setImportantForAccessibility(2);
        } else {
            view.setImportantForAccessibility(1);
        }
    }
}
