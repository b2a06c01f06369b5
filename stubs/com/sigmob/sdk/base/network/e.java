// Stand-in for com.sigmob.sdk.base.network.e, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.network;

import java.io.File;

public class e {
    public interface a {
    }

    public interface b {
    }

    public static void c(b callback, Exception error) {
    }

    public static void d(b callback, Exception error) {
    }

    public static void f(e request, String url, b callback) {
    }

    public static void g(b callback, String value) {
    }

    public static void i(a callback, Exception error, File file) {
    }

    public static void j(b callback, String value) {
    }
}
