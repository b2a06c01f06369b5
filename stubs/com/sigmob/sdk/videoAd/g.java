// Stand-in for com.sigmob.sdk.videoAd.g, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.videoAd;

public class g {
    public static void d(Object extra, String tag) {
    }
}
