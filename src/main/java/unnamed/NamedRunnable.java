package unnamed;

import android.util.Log;
import kotlin.jvm.functions.Function0;

/**
 * Runs an action on SubscriptionUpdateScheduler's executor under a name ("sync", "syncOne",
 * "cancelOne"). A failure is logged with that name, so it does not end the executor's thread.
 */
public final class NamedRunnable implements Runnable {
    public final int kind;
    public final Function0 action;
    public final String name;

    public NamedRunnable(int kind, Function0 action, String name) {
        this.kind = kind;
        this.action = action;
        this.name = name;
    }

    @Override
    public final void run() {
        try {
            action.invoke();
        } catch (Throwable t) {
            Log.e("SubscriptionUpdater", name + " failed", t);
        }
    }
}
