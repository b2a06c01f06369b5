package unnamed;

import androidx.activity.OnBackPressedCallback;

/**
 * While enabled, it takes the back press and does nothing, so the screen stays until it finishes
 * itself.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public BackPressedCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
