// Stand-in for com.zj.zjdsp.ad.internal.http.HttpResponse, the outcome of one zjdsp ad SDK (not
// available here) HTTP request as HttpGetRequest fills it.
package com.zj.zjdsp.ad.internal.http;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    private boolean success;
    private int responseCode;
    private String responseBody;
    private Map<String, List<String>> headers;
    private ResultCode error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setError(ResultCode error) {
        this.error = error;
    }
}
