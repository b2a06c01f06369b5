package unnamed;

/**
 * A posted step of an ad session, by kind: 1 tells the AdManager (first) that the session (second)
 * finished; 2 is a session's (first) pending timeout, running its action (second) on the host.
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
