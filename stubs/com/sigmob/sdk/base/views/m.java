// Stand-in for com.sigmob.sdk.base.views.m, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.views;

public class m {
    public interface a {
        void onCloseClick();
    }
}
