/*
 * Window-insets wrapper that adds display-cutout access on top of InsetsImpl. It exposes the
 * platform cutout wrapped in CutoutInfo and can produce insets with the cutout consumed. Equality
 * covers the wrapped insets, the cutout compat value and the frame insets, while hashCode uses
 * only the wrapped insets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutInsets extends InsetsImpl {
    public DisplayCutoutInsets(WindowInfo windowInfo, WindowInsets windowInsets) {
        super(windowInfo, windowInsets);
    }

    @Override
    public WindowInfo consumeDisplayCutout() {
        // Consuming returns new platform insets, which are wrapped again rather than changing this
        // object.
        return WindowInfo.wrap(this.insets.consumeDisplayCutout(), null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutInsets)) {
            return false;
        }
        // Only another DisplayCutoutInsets can be equal, even if another subclass wraps the same
        // insets.
        InsetsBase insetsBase = (DisplayCutoutInsets) obj;
        return Objects.equals(this.insets, insetsBase.insets) && Objects.equals(this.cutoutCompat, insetsBase.cutoutCompat) && InsetsBase.sameFrame(this.frameInsets, insetsBase.frameInsets);
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        DisplayCutout displayCutout = this.insets.getDisplayCutout();
        // A window without a cutout yields null, not an empty CutoutInfo.
        if (displayCutout == null) {
            return null;
        }
        return new CutoutInfo(displayCutout);
    }

    @Override
    public int hashCode() {
        // Equal objects always have equal insets, so hashing the insets alone stays consistent
        // with equals.
        return this.insets.hashCode();
    }
}
