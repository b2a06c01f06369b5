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
            // Mode 0's watchdog loop names private Okio internals and stands in
            // ManagedThreadLibraryParts; without a target a mode 0 thread just ends.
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
