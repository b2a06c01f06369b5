package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one preloaded full-screen session allowed at a time: owner is the session holding the slot and
 * key its placement; value maps each placement that was shown to the elapsed time its cooldown ends.
 */
public final class ActiveAdTracker {
    public Object owner;
    public Object key;
    public Object value = new LinkedHashMap();

    /**
     * Returns what blocks a new preload of this placement: the session holding the slot, else a
     * placement still in its cooldown (skipped when the placement's preload policy is on), else null.
     */
    public final Object findBlocker(String placement, boolean preloadEnabled) {
        if (this.owner != null) {
            return this.owner;
        }
        long now = ((Number) ElapsedClock.INSTANCE.invoke()).longValue();
        Iterator it = ((LinkedHashMap) this.value).entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((Number) entry.getValue()).longValue() <= now) {
                it.remove();
            } else if (!preloadEnabled) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * "ad_busy" while another session holds the slot, "fullscreen_cooldown" while a shown ad's
     * cooldown runs, else null.
     */
    public final String gateReason(String placement, boolean preloadEnabled) {
        Object blocker = findBlocker(placement, preloadEnabled);
        if (blocker == null) {
            return null;
        }
        return blocker == this.owner ? "ad_busy" : "fullscreen_cooldown";
    }
}
