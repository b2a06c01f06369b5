// Stand-in for com.zj.zjdsp.ad.model.net.NetworkProvider, the zjdsp ad SDK's (not available here)
// kind of network connection.
package com.zj.zjdsp.ad.model.net;

public enum NetworkProvider {
    UNKNOWN
}
