// Stand-in for com.sigmob.sdk.videoplayer.j, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.videoplayer;

public class j {
    public static void k(j player, int first, int second) {
    }

    public static void q(j player, int first, int second) {
    }

    public static void r(j player, int first, int second) {
    }
}
