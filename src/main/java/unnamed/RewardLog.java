package unnamed;

import android.util.Log;

/** Log lines of the rewarded-ad flow. */
public final class RewardLog {
    private RewardLog() {
    }

    /** A reward callback that is not passed on, because another ad still holds the screen. */
    public static void skipped() {
        Log.i("RocketAds", "reward skipped");
    }
}
