// Stand-in for com.czhj.sdk.common.track.AdTracker, an internal class of the Sigmob ad SDK's common
// library (czhj), which is not available here. It holds only the members the tree's renamed SDK
// callbacks call; since the SDK's internals are absent, they do nothing.
package com.czhj.sdk.common.track;

public class AdTracker {
    public void deleteDB() {
    }
}
