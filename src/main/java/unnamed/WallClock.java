/*
 * Supplies the current wall-clock time as a no-argument Kotlin function, returning epoch
 * milliseconds boxed in a Long on each call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Wall-clock milliseconds since the epoch.
 */
public final class WallClock implements Function0 {
    public static final WallClock INSTANCE = new WallClock();

    private WallClock() {
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
