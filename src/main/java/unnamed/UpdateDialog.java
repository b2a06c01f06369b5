package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The dialog of the app update flow, built in code: a message, a status line with a progress bar,
 * a header and a body text, then the negative and positive buttons. A button click calls its
 * listener and dismisses the dialog. detailView is the positive button; AppUpdater replaces its
 * click action after show() so that the click starts the update itself.
 */
public final class UpdateDialog extends Dialog {
    public final TextView messageView;
    public final TextView statusView;
    public final ProgressBar progressBar;
    public final TextView headerView;
    public final TextView bodyView;
    public final Button negativeButton;
    public final Button positiveButton;
    public final View detailView;

    public UpdateDialog(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        messageView = new TextView(context);
        statusView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        headerView = new TextView(context);
        headerView.setText("更新内容");
        bodyView = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        detailView = positiveButton;
        // Status, progress and buttons show only once they are set.
        statusView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        content.addView(messageView);
        content.addView(statusView);
        content.addView(progressBar);
        content.addView(headerView);
        content.addView(bodyView);
        content.addView(buttons);
        setContentView(content);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Shows the status line; busy makes the progress bar indeterminate. */
    public void setStatus(String status, boolean busy) {
        statusView.setText(status);
        statusView.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(busy);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setBody(String body) {
        bodyView.setText(body);
    }

    /** Progress in percent, 0 to 100. */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /** which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; listener may be null. */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        Button button = which == DialogInterface.BUTTON_POSITIVE ? positiveButton : negativeButton;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
    }
}
