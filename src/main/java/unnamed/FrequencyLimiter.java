package unnamed;

import android.content.SharedPreferences;

import java.time.Instant;
import java.time.ZoneId;

/**
 * Frequency caps per placement, kept in the "apex_ad_frequency" preferences: under the placement
 * name plus "_request" the time of a granted request not yet shown, plus "_shown" the last show
 * time, plus "_day" and "_count" the local day and the number of shows on it.
 */
public final class FrequencyLimiter {
    /** Set once the launch bookkeeping has run in this process. */
    public static boolean initialized;
    /** A granted request holds its placement for this long while it has not shown. */
    public static final long REQUEST_HOLD_MS = 10000L;

    public final SharedPreferences prefs;

    public FrequencyLimiter(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Shows allowed per local day; 0 is no cap. */
    public static int dailyCap(String placement) {
        switch (placement) {
            case "splash":
                return 6;
            case "vpn_connected_interstitial":
                return 10;
            case "welfare_rewarded_video":
                return 20;
            default:
                return 0;
        }
    }

    /** Least time between two shows of a placement. */
    public static long minIntervalMs(String placement) {
        switch (placement) {
            case "splash":
                return 300000L;
            case "vpn_connected_interstitial":
                return 180000L;
            default:
                return 0L;
        }
    }

    /**
     * The welfare rewarded video while its reward policy is active is always allowed. Otherwise a
     * request still pending, a reached daily cap or a show too recent blocks. A time ahead of the
     * clock (the clock set back) does not block.
     */
    public final boolean isAllowed(String placement, AdConfig adConfig, boolean welfareReady) {
        if (welfareReady) {
            return true;
        }
        long now = System.currentTimeMillis();
        long requested = now - this.prefs.getLong(placement.concat("_request"), 0L);
        if (requested >= 0L && requested < REQUEST_HOLD_MS) {
            return false;
        }
        int cap = dailyCap(placement);
        if (cap > 0) {
            String today = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (today.equals(this.prefs.getString(placement.concat("_day"), "")) && this.prefs.getInt(placement.concat("_count"), 0) >= cap) {
                return false;
            }
        }
        long sinceShown = now - this.prefs.getLong(placement.concat("_shown"), 0L);
        return sinceShown < 0L || sinceShown >= minIntervalMs(placement);
    }
}
