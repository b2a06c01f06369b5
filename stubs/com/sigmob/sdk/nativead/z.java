// Stand-in for com.sigmob.sdk.nativead.z, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nativead;

public class z {
    public static void q(z ad, boolean useCustomClose) {
    }
}
