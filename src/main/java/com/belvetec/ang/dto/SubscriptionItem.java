package com.belvetec.ang.dto;

/**
 * One subscription as stored (as JSON) in the "SUB" store. Fields are public so Kotlin callers
 * read and set them as properties; Java callers use the getters.
 */
public final class SubscriptionItem {
    public String remarks = "";
    public String url = "";
    public boolean enabled = true;
    public long addedTime = System.currentTimeMillis();
    public long lastUpdated;
    public boolean autoUpdate;
    /** Minutes; zero or less means the global preference. */
    public long updateInterval;
    public String prevProfile;
    public String nextProfile;
    public String filter;
    public String excludeFilter;
    public boolean allowInsecureUrl;
    public String userAgent;
    public long revision;
    public long requestSequence;

    public SubscriptionItem() {
    }

    /** Bit 0 of mask set leaves the remarks at their default. */
    public SubscriptionItem(String remarks, int mask) {
        if ((mask & 1) == 0) {
            this.remarks = remarks;
        }
    }

    /**
     * A copy of item in which each given value replaces the field whose bit in mask is clear. Bit
     * order: remarks 0, url 1, enabled 2, addedTime 3, lastUpdated 4, autoUpdate 5,
     * updateInterval 6, prevProfile 7, nextProfile 8, filter 9, excludeFilter 10,
     * allowInsecureUrl 11, userAgent 12 (addedTime and lastUpdated are always kept).
     */
    public static SubscriptionItem copy(SubscriptionItem item, String remarks, String url, boolean enabled,
            boolean autoUpdate, long updateInterval, String prevProfile, String nextProfile, String filter,
            String excludeFilter, boolean allowInsecureUrl, String userAgent, int mask) {
        SubscriptionItem copy = item.copy();
        if ((mask & 1) == 0) copy.remarks = remarks;
        if ((mask & 2) == 0) copy.url = url;
        if ((mask & 4) == 0) copy.enabled = enabled;
        if ((mask & 32) == 0) copy.autoUpdate = autoUpdate;
        if ((mask & 64) == 0) copy.updateInterval = updateInterval;
        if ((mask & 128) == 0) copy.prevProfile = prevProfile;
        if ((mask & 256) == 0) copy.nextProfile = nextProfile;
        if ((mask & 512) == 0) copy.filter = filter;
        if ((mask & 1024) == 0) copy.excludeFilter = excludeFilter;
        if ((mask & 2048) == 0) copy.allowInsecureUrl = allowInsecureUrl;
        if ((mask & 4096) == 0) copy.userAgent = userAgent;
        return copy;
    }

    /** As copy, except that the long value (bit 6) is the request sequence. */
    public static SubscriptionItem copyWith(SubscriptionItem item, String remarks, String url, boolean enabled,
            boolean autoUpdate, long requestSequence, String prevProfile, String nextProfile, String filter,
            String excludeFilter, boolean allowInsecureUrl, String userAgent, int mask) {
        SubscriptionItem copy = copy(item, remarks, url, enabled, autoUpdate, 0L, prevProfile, nextProfile, filter,
                excludeFilter, allowInsecureUrl, userAgent, mask | 64);
        if ((mask & 64) == 0) copy.requestSequence = requestSequence;
        return copy;
    }

    public SubscriptionItem copy() {
        SubscriptionItem copy = new SubscriptionItem();
        copy.remarks = remarks;
        copy.url = url;
        copy.enabled = enabled;
        copy.addedTime = addedTime;
        copy.lastUpdated = lastUpdated;
        copy.autoUpdate = autoUpdate;
        copy.updateInterval = updateInterval;
        copy.prevProfile = prevProfile;
        copy.nextProfile = nextProfile;
        copy.filter = filter;
        copy.excludeFilter = excludeFilter;
        copy.allowInsecureUrl = allowInsecureUrl;
        copy.userAgent = userAgent;
        copy.revision = revision;
        copy.requestSequence = requestSequence;
        return copy;
    }

    public String getRemarks() { return remarks; }
    public String getUrl() { return url; }
    public boolean isEnabled() { return enabled; }
    public long getAddedTime() { return addedTime; }
    public long getLastUpdated() { return lastUpdated; }
    public void setLastUpdated(long lastUpdated) { this.lastUpdated = lastUpdated; }
    public boolean isAutoUpdate() { return autoUpdate; }
    public long getUpdateInterval() { return updateInterval; }
    public String getPrevProfile() { return prevProfile; }
    public String getNextProfile() { return nextProfile; }
    /** The profile chained before this subscription's servers, as getPrevProfile(). */
    public String getFirstProfileKey() { return prevProfile; }
    /** The profile chained after this subscription's servers, as getNextProfile(). */
    public String getSecondProfileKey() { return nextProfile; }
    public String getFilter() { return filter; }
    public String getExcludeFilter() { return excludeFilter; }
    public boolean isAllowInsecureUrl() { return allowInsecureUrl; }
    public String getUserAgent() { return userAgent; }
    public long getRevision() { return revision; }
    public long getRequestSequence() { return requestSequence; }
}
