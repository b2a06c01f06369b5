// Stand-in for com.sigmob.sdk.nativead.c, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nativead;

import android.view.View;

public class c {
    public static void a(c owner, View view) {
    }

    public static void b(c owner, View view) {
    }
}
