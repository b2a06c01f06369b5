package unnamed;

import android.content.SharedPreferences;

/**
 * Where ad data goes, by kind: 1 saves the published ad-free quota into the policy cache
 * preferences (read back by AdTask case 0), 2 hands ad events to the AdManager's callback.
 */
public final class EventSink {
    public final int kind;
    public final Object target;

    public EventSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void send(ApexAdEvent event) {
        AdManager adManager = (AdManager) this.target;
        adManager.adCallback.invoke(event);
    }

    /** A null quota clears the cache. */
    public final void publish(AdFreeQuota quota) {
        SharedPreferences prefs = (SharedPreferences) this.target;
        if (quota == null) {
            prefs.edit().clear().apply();
            return;
        }
        prefs.edit().putInt("version", 1).putLong("remaining_ms", quota.remainingMs).putLong("saved_elapsed", quota.savedElapsed).putLong("saved_wall", quota.savedWall).putInt("boot", quota.boot).apply();
    }
}
