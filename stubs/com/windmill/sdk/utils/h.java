// Stand-in for com.windmill.sdk.utils.h, an internal class of the WindMill ad SDK (Sigmob), which
// is not available here. It holds only the members the tree's renamed SDK callbacks call; since the
// SDK's internals are absent, they do nothing.
package com.windmill.sdk.utils;

public class h {
    public static void b(Object owner, String value, com.windmill.sdk.strategy.a strategy) {
    }
}
