// Stand-in for com.sigmob.sdk.nova.help.a, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nova.help;

public class a {
    public static void a(a helper) {
    }
}
