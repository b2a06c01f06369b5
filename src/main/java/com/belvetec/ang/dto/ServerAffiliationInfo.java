package com.belvetec.ang.dto;

/** Per-server facts kept beside a profile (JSON in the "SERVER_AFF" store): last test delay, sort order. */
public final class ServerAffiliationInfo {
    public long testDelayMillis;
    public Long sortOrder;

    public long getTestDelayMillis() { return testDelayMillis; }
    public void setTestDelayMillis(long testDelayMillis) { this.testDelayMillis = testDelayMillis; }
    /** The test delay, as getTestDelayMillis(). */
    public Long getLatency() { return testDelayMillis; }
    public Long getSortOrder() { return sortOrder; }
}
