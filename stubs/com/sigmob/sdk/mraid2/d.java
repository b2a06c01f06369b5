// Stand-in for com.sigmob.sdk.mraid2.d, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.mraid2;

public class d {
    public void a(String message) {
    }
}
