// Stand-in for com.windmill.sdk.common.s, an internal class of the WindMill ad SDK (Sigmob), which
// is not available here. It holds only the members the tree's renamed SDK callbacks call; since the
// SDK's internals are absent, they do nothing.
package com.windmill.sdk.common;

import com.windmill.sdk.WindMillError;

public class s {
    public static void p(s owner, WindMillError error, String message) {
    }
}
