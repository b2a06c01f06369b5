/*
 * A stateless singleton whose invoke boxes SystemClock.elapsedRealtime, so changes to the wall
 * clock never move it.
 */
package unnamed;

import android.os.SystemClock;
import kotlin.jvm.functions.Function0;

/**
 * Milliseconds since boot, counting deep sleep.
 */
public final class ElapsedClock implements Function0 {
    public static final ElapsedClock INSTANCE = new ElapsedClock();

    private ElapsedClock() {
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
