/*
 * Turns a click on the lucky-wheel dialog into one action on the host activity, chosen by kind.
 * Kind 0 reopens the wheel. Kind 1 picks a reward ad, the records view or the wheel from the
 * dialog's draw state. Every other kind refreshes state and opens redeem. Each branch casts the
 * dialog's hostRef target to MainActivity, so that target must be one.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

import kotlin.Unit;

public final class ActionRunner implements ClickCallback {
    public final int kind;
    public final LuckyWheelDialog dialog;

    public ActionRunner(LuckyWheelDialog luckyWheelDialog, int i) {
        this.kind = i;
        this.dialog = luckyWheelDialog;
    }

    @Override
    public final Object get() {
        Unit unit = Unit.INSTANCE;
        LuckyWheelDialog luckyWheelDialog = this.dialog;
        switch (this.kind) {
            case 0:
                MainActivity host = (MainActivity) luckyWheelDialog.hostRef.target;
                host.launchTask(new ShowWheelLambda(host, null));
                return unit;
            case 1:
                LotteryDraw lotteryDraw = luckyWheelDialog.wheelResult;
                TaggedHolder hostRef = luckyWheelDialog.hostRef;
                // The reward ad needs five things: there is no draw or the draw has a result,
                // there is no pendingToken, wheelState is non-null and prizes is not empty. If one
                // of the last three fails, the records view opens instead.
                if (lotteryDraw == null || lotteryDraw.result != null) {
                    if (luckyWheelDialog.pendingToken == null) {
                        if (luckyWheelDialog.wheelState != null) {
                            if (ActivityKit.isNotEmpty(luckyWheelDialog.prizes)) {
                                MainActivity host2 = (MainActivity) hostRef.target;
                                host2.startRewardAd("draw");
                                return unit;
                            }
                        }
                    }
                    MainActivity host3 = (MainActivity) hostRef.target;
                    host3.launchTask(new ShowRecordsLambda(host3, null, 0));
                    return unit;
                }
                // A draw that exists but has no result yet goes back to the wheel.
                MainActivity host4 = (MainActivity) hostRef.target;
                host4.launchTask(new ShowWheelLambda(host4, null));
                return unit;
            default:
                MainActivity host5 = (MainActivity) luckyWheelDialog.hostRef.target;
                MainActivity.refreshState(host5);
                // The refresh runs on every call, but no second exchange sheet opens while one
                // shows.
                host5.openRedeem();
                return unit;
        }
    }
}
