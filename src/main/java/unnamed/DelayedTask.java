package unnamed;

/**
 * A posted step of an ad session, by kind: 1 releases the finished session's (second) SDK ad
 * (MultiTaskRunnable kind 1) and tells the AdManager (first) that it finished; 2 is a
 * session's (first) pending timeout, running its action (second) on the host.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DelayedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                new MultiTaskRunnable(1, this.first, this.second).run();
                ((AdManager) this.first).notifySessionChanged();
                return;
            case 2:
                AdSession2 session = (AdSession2) this.first;
                if (session.timeoutTask == this) {
                    session.timeoutTask = null;
                }
                session.postToHost((xr0) this.second);
                return;
        }
    }
}
