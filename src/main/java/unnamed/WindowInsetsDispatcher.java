/*
 * Forwards a view's window-insets callback to one of two static handlers chosen by kind, passing
 * the target, the view and the insets. It returns whatever insets that handler returns. Kind 0
 * uses the first handler and every other kind uses the second, so target must cast to the class of
 * whichever one is chosen.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsDispatcher implements View.OnApplyWindowInsetsListener {

    public final int kind;
    public final com.sigmob.sdk.videoAd.b target;

    public WindowInsetsDispatcher(com.sigmob.sdk.videoAd.b target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int kind = this.kind;
        com.sigmob.sdk.videoAd.b target = this.target;
        switch (kind) {
            case 0:
                return com.sigmob.sdk.mraid.s.s((com.sigmob.sdk.mraid.s) target, view, windowInsets);
            default:
                return com.sigmob.sdk.mraid2.s.p((com.sigmob.sdk.mraid2.s) target, view, windowInsets);
        }
    }
}
