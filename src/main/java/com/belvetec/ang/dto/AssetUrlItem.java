package com.belvetec.ang.dto;

import java.util.Objects;

/** One user geo asset (JSON in the "ASSET" store): file name and where it comes from. */
public final class AssetUrlItem {
    public String remarks = "";
    public String url = "";
    public long addedTime = System.currentTimeMillis();
    public long lastUpdated;
    public boolean locked;

    public AssetUrlItem() {
    }

    /** Bits 0 and 1 of mask leave remarks and url at their defaults; the other fields always are. */
    public AssetUrlItem(String remarks, String url, int mask) {
        if ((mask & 1) == 0) this.remarks = remarks;
        if ((mask & 2) == 0) this.url = url;
    }

    public String getRemarks() { return remarks; }
    /** The file name: the remarks. */
    public String getName() { return remarks; }
    public String getUrl() { return url; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AssetUrlItem)) return false;
        AssetUrlItem item = (AssetUrlItem) other;
        return Objects.equals(remarks, item.remarks) && Objects.equals(url, item.url)
                && addedTime == item.addedTime && lastUpdated == item.lastUpdated && locked == item.locked;
    }

    @Override
    public int hashCode() {
        return Objects.hash(remarks, url, addedTime, lastUpdated, locked);
    }
}
