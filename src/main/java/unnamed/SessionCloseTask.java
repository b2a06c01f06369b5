/*
 * Callback bound to one native ad; kind selects the action. 0 tears the ad down, 1 sends a click,
 * and any other value tracks a close and resets the ad. Every path returns Unit.
 */
package unnamed;

import kotlin.Unit;

public final class SessionCloseTask implements ClickCallback {
    public final int kind;
    public final WelfareNativeAd ad;

    public SessionCloseTask(WelfareNativeAd welfareNativeAd, int i) {
        this.kind = i;
        this.ad = welfareNativeAd;
    }

    @Override
    public final Object get() {
        Unit unit = Unit.INSTANCE;
        WelfareNativeAd welfareNativeAd = this.ad;
        int i = this.kind;
        if (i == 0) {
            // Teardown does nothing once the ad's state is finished.
            if (welfareNativeAd.state.finished) {
                return unit;
            }
            // An ad that never loaded is only reset. A loaded one has both click handlers'
            // continuations and its pending action cleared, is released, and has its timeout
            // cancelled.
            if (!welfareNativeAd.isAdLoaded()) {
                welfareNativeAd.reset();
            } else {
                ClickHandlerPair listeners = welfareNativeAd.handlers;
                ((ContinuationClickHandler) listeners.firstHandler).continuation = null;
                ((ContinuationClickHandler) listeners.secondHandler).continuation = null;
                welfareNativeAd.pendingAction = null;
                welfareNativeAd.release();
                DelayedTask multiTaskRunnable = welfareNativeAd.timeoutTask;
                if (multiTaskRunnable != null) {
                    // Removing the posted timeout stops it firing after release; the field is
                    // cleared whether or not one was posted.
                    welfareNativeAd.manager.mainHandler.removeCallbacks(multiTaskRunnable);
                }
                welfareNativeAd.timeoutTask = null;
            }
        } else if (i == 1) {
            welfareNativeAd.tracker.sendClick();
        } else {
            EventTracker eventTracker = welfareNativeAd.tracker;
            eventTracker.track("close", "", "");
            // The tracker is marked closed only after the close event has been tracked.
            eventTracker.closed = true;
            welfareNativeAd.reset();
        }
        return unit;
    }
}
