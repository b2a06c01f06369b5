// Stand-in for com.sigmob.sdk.newInterstitial.i, an internal class of the Sigmob ad SDK, which is
// not available here. It holds only the members the tree's renamed SDK callbacks call; since the
// SDK's internals are absent, they do nothing.
package com.sigmob.sdk.newInterstitial;

import android.view.View;

public class i {
    public static void p(i ad, View view) {
    }

    public static void q(i ad, View view) {
    }

    public static void t(i ad, View view) {
    }

    public static void u(i ad, View view) {
    }

    public static void v(i ad, boolean clicked, com.sigmob.sdk.base.a source) {
    }

    public static void r(i ad) {
    }

    public static void s(i ad) {
    }
}
