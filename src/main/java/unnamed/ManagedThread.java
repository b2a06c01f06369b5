package unnamed;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The constructor sets the mode. A name alone makes a timeout watchdog (mode 0), while a target
 * and name runs that target and logs any throwable.
 */
public final class ManagedThread extends Thread {
    public final int mode;

    public ManagedThread(Runnable target, String name) {
        super(target, name);
        mode = 1;
    }

    @Override // java.lang.Thread, java.lang.Runnable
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
            default:
                try {
                    super.run();
                    return;
                } catch (Throwable th) {
                    Log.e("ThreadUtils", "Request threw uncaught throwable", th);
                    return;
                }
        }
    }

    public ManagedThread(String name) {
        super(name);
        mode = 0;
    }
}
