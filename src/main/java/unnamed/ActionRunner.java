package unnamed;

import com.belvetec.ang.ui.MainActivity;

import kotlin.Unit;

/**
 * Runs one of three actions on the dialog's host activity: kind 0 shows the wheel, 1 chooses based
 * on the draw state, and any other value refreshes.
 */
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
                MainActivity host = (MainActivity) luckyWheelDialog.hostRef.a;
                host.launchTask(new ShowWheelLambda(host, null));
                return unit;
            case 1:
                LotteryDraw lotteryDraw = luckyWheelDialog.wheelResult;
                Base64Encoder hostRef = luckyWheelDialog.hostRef;
                // A draw with no prize reopens the wheel. Otherwise the draw page opens only when
                // there is no pending token, the wheel state is set and there are prizes, and in
                // every other case the records are shown.
                if (lotteryDraw == null || lotteryDraw.prize != null) {
                    if (luckyWheelDialog.pendingToken == null) {
                        if (luckyWheelDialog.wheelState != null) {
                            if (LifecycleScopes.hasItems(luckyWheelDialog.prizes)) {
                                MainActivity host2 = (MainActivity) hostRef.a;
                                host2.openPage("draw");
                                return unit;
                            }
                        }
                    }
                    MainActivity host3 = (MainActivity) hostRef.a;
                    host3.launchTask(new ShowRecordsLambda(host3, null, 0));
                    return unit;
                }
                MainActivity host4 = (MainActivity) hostRef.a;
                host4.launchTask(new ShowWheelLambda(host4, null));
                return unit;
            default:
                MainActivity host5 = (MainActivity) luckyWheelDialog.hostRef.a;
                MainActivity.refreshState(host5);
                // The refresh runs on every call, but no new job is started while pendingJob is
                // set.
                if (host5.pendingJob == null) {
                    host5.startPendingJob();
                }
                return unit;
        }
    }
}
