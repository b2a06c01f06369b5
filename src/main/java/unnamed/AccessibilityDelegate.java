/*
 * Accessibility node provider over a wrapper handed to the superclass; its extra-data hook adds no
 * data and only dereferences compat, so it throws when that field is null.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityDelegate extends NodeProvider {
    public AccessibilityDelegate(TypeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int i, AccessibilityNodeInfo accessibilityNodeInfo, String str, Bundle bundle) {
        this.compat.getClass();
    }
}
