// Stand-in for com.sigmob.sdk.c.a, an internal class of the Sigmob ad SDK, which is not available
// here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's internals
// are absent, they do nothing.
package com.sigmob.sdk.c;

import com.sigmob.windad.WindAdError;

public class a {
    public static void c(a adapter, WindAdError error, String message) {
    }

    public static void d(a adapter, WindAdError error, String message) {
    }
}
