/*
 * Switches status bar icon style through the decor view's system UI visibility bits, and through
 * window flags when turning the light style on.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class WindowBarController extends InsetsControllerImpl {
    public final Window window;

    public WindowBarController(Window window, PathFactory pathFactory) {
        this.window = window;
    }

    @Override
    public final boolean isLightStatusBar() {
        // Tests the same bit that setLightStatusBar sets and clears.
        return (this.window.getDecorView().getSystemUiVisibility() & 8192) != 0;
    }

    @Override
    public final void setLightStatusBar(boolean z) {
        // Turning on clears one window flag, adds another, then ORs in the visibility bit. Turning
        // off only clears the bit and leaves the window flags as they are.
        if (z) {
            this.window.clearFlags(67108864);
            this.window.addFlags(Integer.MIN_VALUE);
            View decorView = this.window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            return;
        }
        clearSystemUiFlag(8192);
    }

    /**
     * Clears only the given bits and keeps the rest of the visibility value.
     */
    public final void clearSystemUiFlag(int i) {
        View decorView = this.window.getDecorView();
        decorView.setSystemUiVisibility((~i) & decorView.getSystemUiVisibility());
    }

    /**
     * Light navigation bar icons need API 26 (StatusBarWindowHelper); below it this does nothing.
     */
    public void setLightNavigationBar(boolean z) {
    }
}
