// Stand-in for com.evvirio.adx.domain.ApexAdxDto, one ad strategy of the ApexAdx SDK's config
// (the SDK is not available here); Gson fills it from the config reply.
package com.evvirio.adx.domain;

public class ApexAdxDto {
    private String adsId;

    public String getAdsId() {
        return adsId;
    }
}
