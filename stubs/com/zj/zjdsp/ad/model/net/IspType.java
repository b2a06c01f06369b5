// Stand-in for com.zj.zjdsp.ad.model.net.IspType, the zjdsp ad SDK's (not available here) kind of
// network operator.
package com.zj.zjdsp.ad.model.net;

public enum IspType {
    ISP_OTHER
}
