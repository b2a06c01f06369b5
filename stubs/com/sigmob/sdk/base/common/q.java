// Stand-in for com.sigmob.sdk.base.common.q, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.common;

import android.content.Context;
import com.sigmob.sdk.base.models.BaseAdUnit;
import java.io.File;

public class q {
    public static void a(Object extra, String tag) {
    }

    public static void b(Object extra, String tag) {
    }

    public static void c(Object extra, String tag) {
    }

    public static void d(Object extra, String tag) {
    }

    public static void g(Object extra, String tag) {
    }

    public static void h(Object extra, String tag) {
    }

    public static void e(Context context, File file, BaseAdUnit adUnit) {
    }
}
