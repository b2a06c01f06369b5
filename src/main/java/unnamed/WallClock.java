package unnamed;

/**
 * Wall-clock milliseconds since the epoch.
 */
public final class WallClock implements xr0 {
    public static final WallClock INSTANCE = new WallClock();

    private WallClock() {
    }

    @Override
    public final Object a() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
