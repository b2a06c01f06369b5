package unnamed;

/**
 * A snackbar notice waiting to be shown: its text, kind (normal, success, error), when it was
 * posted (elapsedRealtime) and whether it came from the scheduler (SnackbarManager.queueScheduler).
 */
public final class QueuedMessage {
    public final String text;
    public final ResultKind kind;
    public final long timestamp;
    public final boolean shown;

    public QueuedMessage(String text, ResultKind kind, long timestamp, boolean shown) {
        this.text = text;
        this.kind = kind;
        this.timestamp = timestamp;
        this.shown = shown;
    }
}
