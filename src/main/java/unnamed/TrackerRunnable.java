/*
 * Attaches or detaches an ActiveAdTracker's observer on the WatchedValue held in the tracker's key
 * field, depending on mode.
 */
package unnamed;

public final class TrackerRunnable implements Runnable {
    public final int mode;
    public final ActiveAdTracker owner;

    public TrackerRunnable(ActiveAdTracker activeAdTracker, int i) {
        this.mode = i;
        this.owner = activeAdTracker;
    }

    @Override
    public final void run() {
        int i = this.mode;
        ActiveAdTracker activeAdTracker = this.owner;
        switch (i) {
            // Mode 0 removes the observer only if one was created.
            case 0:
                if (activeAdTracker.value != null) {
                    ((WatchedValue) activeAdTracker.key).removeObserver((LiveObserver) activeAdTracker.value);
                }
                break;
            // Any other mode creates the LiveObserver on first use and then reuses it, so repeated
            // runs register the same instance.
            default:
                if (activeAdTracker.value == null) {
                    activeAdTracker.value = new LiveObserver(0, activeAdTracker);
                }
                ((WatchedValue) activeAdTracker.key).observeForever((LiveObserver) activeAdTracker.value);
                break;
        }
    }
}
