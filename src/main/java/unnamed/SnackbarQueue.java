package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Schedules the backend's notices (SnackbarManager.queueScheduler). MultiTaskRunnable queues them,
 * at most 5; showSnackbar pops the first one once popping has been allowed for 600 ms, and it
 * stays current until its snackbar ends (schedule).
 */
public final class SnackbarQueue {
    /** Waiting entries, oldest first. */
    public final ArrayDeque<QueueEntry> queue = new ArrayDeque<>();
    /** The entry whose snackbar is out, or null. */
    public QueueEntry current;
    public long currentSince;
    /** The notice popped last and when: an equal notice is queued again only 10 s later. */
    public Notice currentNotice;
    public long currentShownAt;
    /** Since when popping has been allowed (elapsedRealtime), or null. */
    public Long pendingSince;

    /**
     * Drops waiting entries not posted again within the last 10 seconds.
     */
    public void update(long now) {
        Iterator<QueueEntry> iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (now - iterator.next().time > 10000L) {
                iterator.remove();
            }
        }
    }

    /**
     * The current entry's snackbar has ended. An entry cut short (not completed) because its
     * activity is being recreated goes back to the front once, to be shown in the new activity.
     */
    public void schedule(boolean completed, boolean recreating, long now) {
        QueueEntry entry = current;
        current = null;
        if (entry != null && !completed && recreating && entry.requeues == 0) {
            queue.addFirst(new QueueEntry(entry.notice, now, entry.requeues + 1));
        }
    }
}
