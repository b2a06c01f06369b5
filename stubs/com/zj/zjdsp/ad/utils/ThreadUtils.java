// Stand-in for com.zj.zjdsp.ad.utils.ThreadUtils, the zjdsp ad SDK's (not available here) thread
// helpers: a background pool and the main thread.
package com.zj.zjdsp.ad.utils;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runOnThreadPool(Runnable task) {
        pool.execute(task);
    }

    public static void runOnUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            main.post(task);
        }
    }
}
