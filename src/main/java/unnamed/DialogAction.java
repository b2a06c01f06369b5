package unnamed;

import android.view.View;

import com.belvetec.ang.ui.MainActivity;

/**
 * Clicks in the lucky wheel dialog: kind 0 is the toolbar's back button and closes the dialog,
 * 1 (refresh) and 2 (retry after a failed load) load the prize records again.
 */
public final class DialogAction implements View.OnClickListener {
    public final LuckyWheelDialog dialog;
    public final int kind;

    public DialogAction(LuckyWheelDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            dialog.cancel();
            return;
        }
        MainActivity host = (MainActivity) dialog.hostRef.target;
        host.launchTask(new LotteryHistoryJob(host, dialog));
    }
}
