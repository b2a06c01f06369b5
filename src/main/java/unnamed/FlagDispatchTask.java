/*
 * Runnable that forwards the stored boolean to one of three static handlers chosen by kind: 2 and
 * 3 each pick their own target type, and any other value picks the default handler. The target
 * must be the type its kind expects, or the cast throws ClassCastException.
 */
package unnamed;

import com.sigmob.sdk.nova.ui.reward.QuickRewardVideoActivity;

public final class FlagDispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public FlagDispatchTask(Object obj, boolean z, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                QuickRewardVideoActivity.q((QuickRewardVideoActivity) target, flag);
                return;
            case 3:
                LuckyWheelDialog.onRewardConfirmed((LuckyWheelDialog) target, flag);
                return;
            default:
                com.beizi.fusion.g.a((com.beizi.fusion.g) target, flag);
                return;
        }
    }
}
