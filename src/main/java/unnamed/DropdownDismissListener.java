/*
 * Records a dropdown dismissal on the FilterDropdown: it sets the dismissed flag, stamps the
 * uptime clock and marks the dropdown as no longer shown.
 */
package unnamed;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {

    public final FilterDropdown dropdown;

    public DropdownDismissListener(FilterDropdown filterDropdown) {
        this.dropdown = filterDropdown;
    }

    @Override
    public final void onDismiss() {
        FilterDropdown filterDropdown = this.dropdown;
        filterDropdown.dropdownDismissed = true;
        filterDropdown.dismissedAt = SystemClock.uptimeMillis();
        filterDropdown.setDropdownShown(false);
    }
}
