package unnamed;

import android.os.SystemClock;

/**
 * Milliseconds since boot, counting deep sleep.
 */
public final class ElapsedClock implements xr0 {
    public static final ElapsedClock INSTANCE = new ElapsedClock();

    private ElapsedClock() {
    }

    @Override
    public final Object a() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
