// Stand-in for com.sigmob.sdk.nova.logs.a, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nova.logs;

import java.util.List;

public class a {
    public static void b(List entries) {
    }
}
