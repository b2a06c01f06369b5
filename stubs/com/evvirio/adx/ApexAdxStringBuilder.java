// Stand-in for com.evvirio.adx.ApexAdxStringBuilder, the ApexAdx SDK's (not available here)
// string-building helper.
package com.evvirio.adx;

public final class ApexAdxStringBuilder {
    private ApexAdxStringBuilder() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
