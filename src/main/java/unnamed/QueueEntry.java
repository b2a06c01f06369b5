package unnamed;

/**
 * A notice waiting in (or popped from) SnackbarQueue: the notice, when it was last posted
 * (elapsedRealtime; an equal notice posted again refreshes it), and how often it has been put back
 * after its snackbar was cut short by a configuration change.
 */
public final class QueueEntry {
    public final Notice notice;
    public long time;
    public final int requeues;

    public QueueEntry(Notice notice, long time, int requeues) {
        this.notice = notice;
        this.time = time;
        this.requeues = requeues;
    }
}
