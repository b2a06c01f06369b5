/*
 * Reads window insets from a platform WindowInsets. Each requested type mask is turned into the
 * platform's type through InsetsTypes, and the platform Insets are wrapped as Insets2, with or
 * without regard to visibility. EMPTY_INSETS is a shared WindowInfo built from Checks.consumed()
 * with no platform insets. applyRootView does nothing.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsImpl extends WindowInsetsImplBase {
    public static final WindowInfo EMPTY_INSETS = WindowInfo.wrap(Checks.consumed(), null);

    public WindowInsetsImpl(WindowInfo windowInfo, WindowInsets windowInsets) {
        super(windowInfo, windowInsets);
    }

    @Override
    public Insets2 getInsets(int i) {
        android.graphics.Insets insets = platformInsets.getInsets(InsetsTypes.toPlatform(i));
        return Insets2.of(insets);
    }

    @Override
    public Insets2 getInsetsIgnoringVisibility(int i) {
        android.graphics.Insets insets = platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatform(i));
        return Insets2.of(insets);
    }

    @Override
    public void applyRootView(View view) {
    }
}
