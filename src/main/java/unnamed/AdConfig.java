package unnamed;

/**
 * Settings of one ad placement: whether it is on, its ad unit id and its load timeout.
 */
public final class AdConfig {
    public final boolean enabled;
    public final String adUnitId;
    public final long loadTimeoutMs;

    /**
     * The default placement: off, with no unit id.
     */
    public AdConfig() {
        this(false, "", 0L);
    }

    public AdConfig(boolean enabled, String adUnitId, long loadTimeoutMs) {
        adUnitId.getClass();
        this.enabled = enabled;
        this.adUnitId = adUnitId;
        this.loadTimeoutMs = loadTimeoutMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdConfig)) {
            return false;
        }
        AdConfig config = (AdConfig) other;
        return this.enabled == config.enabled && this.adUnitId.equals(config.adUnitId) && this.loadTimeoutMs == config.loadTimeoutMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.loadTimeoutMs) + HashUtils.combineString(Boolean.hashCode(this.enabled) * 31, 31, this.adUnitId);
    }

    @Override
    public final String toString() {
        return "AdConfig(enabled=" + this.enabled + ", adUnitId=" + this.adUnitId + ", loadTimeoutMs=" + this.loadTimeoutMs + ")";
    }

    /** A placement of the backend's ad settings: {"enabled", "ad_unit_id", "load_timeout_ms"}; absent is off. */
    public static AdConfig parse(org.json.JSONObject json) {
        return json == null ? new AdConfig() : new AdConfig(json.optBoolean("enabled"), json.optString("ad_unit_id"), json.optLong("load_timeout_ms"));
    }
}
