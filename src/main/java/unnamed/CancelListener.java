package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.ui.MainActivity;

/**
 * Cancel of a dialog. Kind 2: the lucky wheel was closed, so the host's main screen shows the
 * current reward state again.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public CancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        LuckyWheelDialog dialog = (LuckyWheelDialog) target;
        MainActivity.refreshState((MainActivity) dialog.hostRef.target);
    }
}
