// Stand-in for com.sigmob.sdk.base.common.i, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.common;

public class i {
    public static void a(i owner, Object extra) {
    }

    public static void b(i owner, Object extra) {
    }

    public static void c(Object extra, String tag) {
    }

    public static void d(Object extra, String tag) {
    }
}
