// Stand-in for com.evvirio.adx.domain.ApexAdxError, an error of the ApexAdx SDK (not available here).
package com.evvirio.adx.domain;

public class ApexAdxError {
    public final String code;
    public final String message;

    public ApexAdxError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
