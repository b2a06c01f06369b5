package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Added to each snackbar SnackbarManager shows: once it is dismissed, the manager's state is freed,
 * a scheduler notice is finished, and the next message is shown on the same activity if it is
 * still alive.
 */
public final class SnackbarLifecycleCallback extends Snackbar.Callback {
    public final QueuedMessage message;
    public final WeakReference activityRef;

    public SnackbarLifecycleCallback(QueuedMessage message, WeakReference activityRef) {
        this.message = message;
        this.activityRef = activityRef;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // ActivityLifecycleTask clears currentMessage before it dismisses, and has done the rest.
        if (SnackbarManager.currentMessage != message) {
            return;
        }
        SnackbarManager.currentSnackbar = null;
        SnackbarManager.currentMessage = null;
        SnackbarManager.snackbarActivityRef.clear();
        if (message.shown) {
            SnackbarManager.queueScheduler.schedule(true, false, SystemClock.elapsedRealtime());
        }
        SnackbarManager.showSnackbar((Activity) activityRef.get());
    }
}
