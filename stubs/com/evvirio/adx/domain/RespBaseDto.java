// Stand-in for com.evvirio.adx.domain.RespBaseDto, the reply envelope of the ApexAdx SDK's backend
// (the SDK is not available here); Gson fills it.
package com.evvirio.adx.domain;

public class RespBaseDto {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
