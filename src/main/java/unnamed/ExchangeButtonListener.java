package unnamed;

import com.belvetec.ang.ui.MainActivity;

import kotlin.Unit;

/**
 * The two buttons of the rocket-coin exchange sheet: kind 0 the confirm button, kind 1 the close
 * button. The confirm button does what RocketExchangeSheet.update() labels it: "done" closes the
 * sheet, "refresh" asks for the wallet again, a coin shortfall closes the sheet so coins can be
 * earned on the main screen, and otherwise the selected tier is exchanged. The sheet's listener
 * holds the main activity as its target.
 */
public final class ExchangeButtonListener implements ClickCallback {
    public final RocketExchangeSheet sheet;
    public final int kind;

    public ExchangeButtonListener(RocketExchangeSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 1) {
            sheet.dismiss();
            return Unit.INSTANCE;
        }
        if (sheet.busy) {
            return Unit.INSTANCE;
        }
        MainActivity activity = (MainActivity) sheet.listener.target;
        AdTaskState state = sheet.exchangeState;
        TierRequest selected = sheet.findSelectedTier();
        if (sheet.exchangeResult != null) {
            sheet.dismiss();
        } else if (state == null || !state.available || selected == null) {
            activity.refreshAccount();
        } else if (selected.coins > state.coinBalance) {
            sheet.dismiss();
        } else {
            sheet.setBusy(true);
            activity.launchTask(new TierRedeemJob(activity, selected));
        }
        return Unit.INSTANCE;
    }
}
