/*
 * Tracks whether one observer counts as active and keeps the shared group's active count in step
 * with it. setActive changes the group's activeCount, fires group.onActivated or
 * group.onDeactivated when that count crosses zero, and then lets the group consider notifying
 * this tracker. Subclasses supply isReady.
 */
package unnamed;

public abstract class ActiveTracker {
    public final LiveSource group;
    public final Observer lifecycle;
    public boolean active;
    public int version;

    public ActiveTracker(final LiveSource group, final Observer lifecycle) {
        super();
        this.group = group;
        // Starts below any real version, presumably so the first delivered version compares as
        // newer.
        this.version = -1;
        this.lifecycle = lifecycle;
    }

    public final void setActive(final boolean active) {
        if (active == this.active) {
            return;
        }
        this.active = active;
        final int delta = active ? 1 : -1;
        final LiveSource group = this.group;
        // The count from before this change is kept so the loop below can detect crossings of
        // zero.
        int activeCount = group.activeCount;
        group.activeCount += delta;
        // Only the outermost call dispatches; nested calls made from the callbacks only adjust the
        // count and leave the loop to pick up the change.
        if (!group.dispatching) {
            group.dispatching = true;
            int activeCount2 = 0;
            try {
                // Loops until the count stops moving, so changes made inside the callbacks are
                // also handled. For example, 0 to 1 fires onActivated, and a nested drop back to 0
                // then fires onDeactivated.
                while (true) {
                    activeCount2 = group.activeCount;
                    if (activeCount == activeCount2) {
                        break;
                    }
                    final boolean b = activeCount > 0 && activeCount2 == 0;
                    final boolean b2 = activeCount == 0 && activeCount2 > 0;
                    if (b2) {
                        group.onActivated();
                    }
                    else if (b) {
                        group.onDeactivated();
                    }
                    activeCount = activeCount2;
                }
            }
            finally {
                group.dispatching = false;
            }
            group.dispatching = false;
        }
        // Runs after the count bookkeeping and only for an active tracker, so an inactive one is
        // never offered a notification.
        if (this.active) {
            group.considerNotify(this);
        }
    }

    public boolean onEvent(final LifecycleOwner lifecycleOwner) {
        return false;
    }

    public void onInactive() {
    }

    public abstract boolean isReady();
}
