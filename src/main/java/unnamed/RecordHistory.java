package unnamed;

import java.util.ArrayDeque;

/**
 * Messages waiting for a snackbar (SnackbarManager.pendingQueue), oldest first; at most 20 are
 * kept.
 */
public final class RecordHistory {
    public final ArrayDeque<QueuedMessage> items = new ArrayDeque<>();
}
