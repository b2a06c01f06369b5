// Stand-in for com.evvirio.adx.ApexAdxStorage, the ApexAdx SDK's (not available here) store of ad
// strategies by ad id.
package com.evvirio.adx;

import com.evvirio.adx.domain.ApexAdxDto;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApexAdxStorage {
    private final Map<String, ApexAdxDto> strategies = new ConcurrentHashMap<>();

    public void addStrategyDtos(String adsId, ApexAdxDto dto) {
        if (adsId != null && dto != null) {
            strategies.put(adsId, dto);
        }
    }
}
