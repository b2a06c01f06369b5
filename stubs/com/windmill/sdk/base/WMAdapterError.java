// Stand-in for com.windmill.sdk.base.WMAdapterError, an ad source's error in the WindMill (Sigmob)
// ad SDK, which is not available here.
package com.windmill.sdk.base;

public class WMAdapterError {
    private final int errorCode;
    private final String message;
    private final String externalErrorCode;

    public WMAdapterError(int errorCode, String message, String externalErrorCode) {
        this.errorCode = errorCode;
        this.message = message;
        this.externalErrorCode = externalErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getExternalErrorCode() {
        return externalErrorCode;
    }
}
