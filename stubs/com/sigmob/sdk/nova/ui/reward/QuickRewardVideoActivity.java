// Stand-in for com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity, an internal class of the
// Sigmob ad SDK, which is not available here. It holds only the members the tree's renamed SDK
// callbacks call; since the SDK's internals are absent, they do nothing.
package com.sigmob.sdk.nova.ui.reward;

import android.app.Activity;

public class QuickRewardVideoActivity extends Activity {
    public static void q(QuickRewardVideoActivity activity, boolean flag) {
    }

    public static void r(QuickRewardVideoActivity activity) {
    }
}
