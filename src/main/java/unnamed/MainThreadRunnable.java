package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Runs an AdManager action posted to the main thread, discarding anything it throws.
 */
public final class MainThreadRunnable implements Runnable {
    public final AdManager manager;
    public final Function0 action;

    public MainThreadRunnable(AdManager manager, Function0 action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public final void run() {
        AdManager.runSafely(this.manager, this.action);
    }
}
