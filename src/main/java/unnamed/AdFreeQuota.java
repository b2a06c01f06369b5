package unnamed;

/**
 * The ad-free time granted by the reward policy as published: the time left, the wall-clock and
 * elapsed times at which it was synced, and the boot count then (-1 when unknown).
 */
public final class AdFreeQuota {
    public final long remainingMs;
    public final long savedWall;
    public final long savedElapsed;
    public final int boot;

    public AdFreeQuota(long remainingMs, long savedWall, long savedElapsed, int boot) {
        this.remainingMs = remainingMs;
        this.savedWall = savedWall;
        this.savedElapsed = savedElapsed;
        this.boot = boot;
    }
}
