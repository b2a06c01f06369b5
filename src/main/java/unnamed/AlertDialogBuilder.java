/*
 * Builds an alert dialog in two steps: each setter records text, items or a listener in the shared
 * DialogParams object and returns this for chaining, and show() copies those fields into an
 * AppCompat AlertDialog.Builder and shows the result. Text given as a resource id is resolved when
 * the setter is called, not when the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Collects the dialog's content in params and shows it as an AppCompat alert dialog.
 */
public final class AlertDialogBuilder {
    public final DialogParams params;

    public AlertDialogBuilder(Context context) {
        // All later setters and show() read and write this one params object, and resource ids are
        // resolved through its context.
        this.params = new DialogParams(context);
    }

    public AlertDialogBuilder setMessage(int messageId) {
        params.message = params.context.getText(messageId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        params.positiveText = params.context.getText(textId);
        params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        params.items = items;
        params.itemClickListener = listener;
        return this;
    }

    /**
     * The negative button, labelled with the system's "Cancel".
     */
    public AlertDialogBuilder setCancelButton(DialogInterface.OnClickListener listener) {
        // This writes the same fields as setNegativeButton, so whichever of the two is called last
        // decides the negative button.
        params.negativeText = params.context.getText(android.R.string.cancel);
        params.negativeListener = listener;
        return this;
    }

    public AlertDialog show() {
        DialogParams p = params;
        // Title, message, view and cancelable are always passed on as params holds them, including
        // any value not set through this class.
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setView(p.view)
                .setCancelable(p.cancelable);
        // Items, each button and the dismiss listener are added only when set, so an unset button
        // never appears.
        if (p.items != null) {
            builder.setItems(p.items, p.itemClickListener);
        }
        if (p.positiveText != null) {
            builder.setPositiveButton(p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            builder.setNegativeButton(p.negativeText, p.negativeListener);
        }
        if (p.neutralText != null) {
            builder.setNeutralButton(p.neutralText, p.neutralListener);
        }
        if (p.dismissListener != null) {
            builder.setOnDismissListener(p.dismissListener);
        }
        return builder.show();
    }
}
