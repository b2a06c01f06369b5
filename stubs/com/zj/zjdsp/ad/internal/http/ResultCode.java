// Stand-in for com.zj.zjdsp.ad.internal.http.ResultCode, the zjdsp ad SDK's (not available here)
// request failure kinds.
package com.zj.zjdsp.ad.internal.http;

public enum ResultCode {
    TRANSPORT_ERROR
}
