/*
 * A plain holder whose fields are set directly, one by one. Text, view and listener fields stay
 * null until set.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * What an alert dialog shows, filled in before the dialog is built.
 */
public final class DialogParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    /**
     * Starts as true, so a dialog can be dismissed by back or an outside touch unless a caller
     * clears this.
     */
    public boolean cancelable = true;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnDismissListener dismissListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
