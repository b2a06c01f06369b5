/*
 * Sets the window's display-cutout layout mode to 1 through ThrowsKt; a null window throws first.
 */
package unnamed;

import android.view.Window;

public class WindowFlagHelper extends EdgeToEdgeApi26 {
    @Override
    public void applyWindowFlags(Window window) {
        window.getClass();
        ThrowsKt.setLayoutInDisplayCutoutMode(window.getAttributes(), 1);
    }
}
