// Stand-in for com.beizi.fusion.wm, an internal class of the Beizi ad SDK, which is not available
// here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's internals
// are absent, they do nothing.
package com.beizi.fusion;

import android.view.View;

public class wm {
    public static void b(wm owner, View view) {
    }

    public static void d(wm owner, View view) {
    }

    public static void e(wm owner, View view) {
    }
}
