/*
 * Runs when an action animation ends, with the mode chosen at construction. Mode 0 finishes a
 * hide: it resets translations, hides the container and tells the mode callback that its action
 * mode is gone. It then drops both references and asks the overlay to reapply insets. Any other
 * mode only clears the current animation and asks the container for a new layout.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class HideAnimationEndAction extends AnimatorActionBase {
    public final int mode;
    public final ActionHost owner;

    public HideAnimationEndAction(ActionHost actionHost, int i) {
        this.mode = i;
        this.owner = actionHost;
    }

    @Override
    public final void onAnimationEnd() {
        int i = this.mode;
        ActionHost actionHost = this.owner;
        switch (i) {
            case 0:
                // Offsets are reset only when content animations are on and a content view exists,
                // so a later show starts from zero.
                if (actionHost.contentAnimations && actionHost.contentView != null) {
                    actionHost.contentView.setTranslationY(0.0f);
                    actionHost.containerView.setTranslationY(0.0f);
                }
                actionHost.containerView.setVisibility(View.GONE);
                actionHost.containerView.setTransitioning(false);
                actionHost.currentAnimation = null;
                BottomSheetCallback bottomSheetCallback = actionHost.modeCallback;
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.onModeDestroyed(actionHost.actionMode);
                    // The references are cleared after the callback runs, so the callback still
                    // receives the mode and a second end does not notify again.
                    actionHost.actionMode = null;
                    actionHost.modeCallback = null;
                }
                View view = actionHost.overlayView;
                if (view != null) {
                    WeakHashMap weakHashMap = ViewCompatHelper.viewMap;
                    view.requestApplyInsets();
                    return;
                }
                return;
            default:
                actionHost.currentAnimation = null;
                actionHost.containerView.requestLayout();
                return;
        }
    }
}
