package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Copies of library internals that stood in ManagedThread: the run loop of Okio's AsyncTimeout
 * watchdog thread (mode 0), which waits on AsyncTimeout's private queue and lock (see
 * ByteStringsLibraryParts' scheduleTimeout/takeNext). No app path starts that watchdog, and it
 * names private Okio internals, so this file is kept out of the build (left out); it holds those
 * lines unchanged, moved from ManagedThread.
 */
final class ManagedThreadLibraryParts {
    public final int mode;

    public final void run() {
        switch (mode) {
            case 0:
                // Watchdog loop: fires timed-out nodes until the queue runs empty
                while (true) {
                    try {
                        TimeoutRegistry registry = TimeoutNode.registry;
                        ReentrantLock lock = TimeoutNode.lock;
                        lock.lock();
                        TimeoutNode node;
                        try {
                            node = ByteStrings.awaitTimeout();
                            if (node == TimeoutNode.head) {
                                TimeoutNode.head = null;
                                return;
                            }
                        } finally {
                            lock.unlock();
                        }
                        // The node's callback runs after the lock is released, so a slow callback
                        // cannot hold up other threads waiting on that lock.
                        if (node != null) {
                            node.onTimedOut();
                        }

                    } catch (InterruptedException ignored) {
                    }
                }
        }
    }
}
