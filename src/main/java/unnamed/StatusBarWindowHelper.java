/*
 * Window bar controller that switches the light navigation bar through legacy system UI visibility
 * flags.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public final class StatusBarWindowHelper extends WindowBarController {
    public StatusBarWindowHelper(Window window, SoftwareKeyboardControllerCompat pathFactory) {
        super(window, pathFactory);
    }

    @Override // unnamed.WindowBarController
    public final void setLightNavigationBar(boolean z) {
        if (!z) {
            // Turning the light bar off clears only flag 16; window flags set earlier stay as they
            // are.
            clearSystemUiFlag(16);
            return;
        }
        Window window = this.window;
        // Clears FLAG_TRANSLUCENT_NAVIGATION and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the
        // window needs for flag 16 (SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) to take effect.
        window.clearFlags(134217728);
        window.addFlags(Integer.MIN_VALUE);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
    }
}
