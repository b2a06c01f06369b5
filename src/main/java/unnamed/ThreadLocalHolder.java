/*
 * Hands each thread its own lazily built value, and kind chooses which value it is: a GMT date
 * format, a Random, an executor for the thread's looper, a PathMeasure, a Path, or a four-float
 * array. Each object stays confined to one thread, so no locking is needed.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import okhttp3.internal.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadLocalHolder extends ThreadLocal {
    public final int kind;

    public ThreadLocalHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        int index = this.kind;
        switch (index) {
            case 0: {
                DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // With leniency off, out-of-range fields are rejected instead of rolled over, so
                // "32 Jan" fails to parse rather than becoming 1 Feb.
                format.setLenient(false);
                TimeZone timeZone = Util.UTC;
                format.setTimeZone(timeZone);
                return format;
            }
            case 1: {
                return new Random();
            }
            case 2: {
                // Wraps a handler for the current thread's looper, or null if it has none.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // The main thread reuses CameraX's shared main executor instead of wrapping a
                    // new handler.
                    return CameraXExecutors.mainThreadExecutor();
                } else if (Looper.myLooper() != null) {
                    Handler handler = new Handler(Looper.myLooper());
                    ScheduledExecutorService handlerWrapper = CameraXExecutors.newHandlerExecutor(handler);
                    return handlerWrapper;
                }
                return null;
            }
            case 3: {
                return new PathMeasure();
            }
            case 4: {
                return new Path();
            }
            case 5: {
                return new Path();
            }
            // Any kind outside 0 to 5 gets a fresh zeroed float[4].
            default: {
                return new float[4];
            }
        }
    }
}
