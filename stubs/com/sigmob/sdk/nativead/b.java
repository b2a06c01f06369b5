// Stand-in for com.sigmob.sdk.nativead.b, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.nativead;

import android.content.Context;
import com.sigmob.sdk.base.models.rtb.BidResponse;

public class b {
    public static void b(b ad, BidResponse response, Context context) {
    }

    public static void c(b ad, int index, String text) {
    }
}
