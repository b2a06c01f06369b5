/*
 * Keeps SnackbarManager's shared static state in step with one BaseActivity. Mode 0 drops every
 * reference the manager holds to the activity. It then either passes a shown message to the queue
 * scheduler or, during a configuration change, puts a recent unshown message back at the head of
 * the pending queue, and finally dismisses the snackbar. Any other mode records the activity as
 * the latest one and asks the manager to show a snackbar on it.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public final class ActivityLifecycleTask implements Runnable {

    /**
     * 0 selects the teardown path; every other value selects the show path.
     */
    public final int mode;
    public final BaseActivity activity;

    public ActivityLifecycleTask(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                // References are compared by identity, so a reference that points at another
                // activity or is already cleared is left alone.
                if (SnackbarManager.lastActivityRef.get() == activity) {
                    SnackbarManager.lastActivityRef.clear();
                }

                if (SnackbarManager.snackbarActivityRef.get() == activity) {

                    Snackbar snackbar = SnackbarManager.currentSnackbar;

                    QueuedMessage message = SnackbarManager.currentMessage;

                    // The manager's fields are cleared before dismiss is called, so the manager no
                    // longer points at this snackbar or message while it is dismissed.
                    SnackbarManager.currentSnackbar = null;

                    SnackbarManager.currentMessage = null;

                    SnackbarManager.snackbarActivityRef.clear();

                    // A message that was already shown is not requeued; the scheduler is told
                    // instead, with the current elapsed time and whether the activity is changing
                    // configuration.
                    if (message != null && message.shown) {
                        SnackbarQueue scheduler = SnackbarManager.queueScheduler;
                        long now = SystemClock.elapsedRealtime();
                        scheduler.schedule(false, activity.isChangingConfigurations(), now);
                    } else if (activity.isChangingConfigurations() && message != null) {
                        Handler mainHandler = SnackbarManager.mainHandler;
                        // Keep recent messages so they survive the configuration change
                        if (SystemClock.elapsedRealtime() - message.timestamp <= 10000L) {
                            // Reached only when the message is at most 10000 ms old by
                            // elapsedRealtime: one stamped 9500 ms ago is kept, one stamped 10001
                            // ms ago is dropped.
                            ArrayDeque items = (ArrayDeque) SnackbarManager.pendingQueue.items;
                            // Caps the queue at 20: with 20 entries the tail is removed before the
                            // message goes in front, so the size stays 20.
                            if (items.size() == 20) {
                                items.removeLast();
                            }

                            items.addFirst(message);
                        }
                    }

                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                }

                return;

            default: {
                // A weak reference lets the activity be collected even though this static field
                // refers to it.
                SnackbarManager.lastActivityRef = new WeakReference<>(activity);
                Handler mainHandler = SnackbarManager.mainHandler;

                SnackbarManager.showSnackbar(activity);

                return;
            }
        }
    }
}
