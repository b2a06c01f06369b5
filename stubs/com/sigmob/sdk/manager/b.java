// Stand-in for com.sigmob.sdk.manager.b, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.manager;

import java.util.Map;

public class b {
    public static void g(Map map, Object extra) {
    }
}
