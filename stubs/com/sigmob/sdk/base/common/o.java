// Stand-in for com.sigmob.sdk.base.common.o, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.common;

import android.content.Context;
import com.sigmob.sdk.base.models.BaseAdUnit;

public class o {
    public static void f(Context context, com.sigmob.sdk.downloader.f task, BaseAdUnit adUnit) {
    }
}
