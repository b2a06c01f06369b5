// Stand-in for com.sigmob.sdk.nativead.q, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nativead;

public class q {
    public interface e {
        void onItemClick(int index, String text);
    }
}
