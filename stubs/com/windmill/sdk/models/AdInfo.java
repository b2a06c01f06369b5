// Stand-in for com.windmill.sdk.models.AdInfo, what the WindMill (Sigmob) ad SDK (not available
// here) tells about one ad source and load.
package com.windmill.sdk.models;

public class AdInfo {
    public String netWorkOptions;
    private String loadId;
    private int networkId;
    private String networkName;
    private String networkPlacementId;
    private int adType;
    private int networkAdType;

    public String getLoadId() {
        return loadId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public int getAdType() {
        return adType;
    }

    public int getNetwork_adType() {
        return networkAdType;
    }
}
