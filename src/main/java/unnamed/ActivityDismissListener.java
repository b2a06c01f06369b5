package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.operations.OperationsActivity;

/**
 * Redraws a screen when its dialog closes. Kind 1: the operations screen (target
 * OperationsActivity), so an item marked read in the dialog shows as read.
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public ActivityDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((OperationsActivity) target).render();
    }
}
