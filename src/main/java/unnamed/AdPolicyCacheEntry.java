package unnamed;

/**
 * The ad-free policy as last saved: the ad-free time left, the elapsed and wall-clock times at
 * which it was saved, and the boot count then (-1 when unknown).
 */
public final class AdPolicyCacheEntry {
    public final long remainingMs;
    public final long savedElapsed;
    public final long savedWall;
    public final int boot;

    public AdPolicyCacheEntry(long remainingMs, long savedElapsed, long savedWall, int boot) {
        this.remainingMs = remainingMs;
        this.savedElapsed = savedElapsed;
        this.savedWall = savedWall;
        this.boot = boot;
    }
}
