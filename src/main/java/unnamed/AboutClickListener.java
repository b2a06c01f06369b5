/*
 * Handles taps on the about screen, with one listener instance per entry and an action code, fixed
 * at construction, choosing what a tap does. Codes 0 and 2 build the same list dialog of backup
 * options, and 1 starts a version check on the activity's lifecycle scope. Codes 3 to 5 open the
 * WebDAV dialog, a project web page, or the bundled license page in a WebView dialog. Any other
 * code restarts MainActivity with a privacy flag. The listener keeps no state beyond the activity
 * and the code.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.AboutActivity;
import com.belvetec.ang.ui.MainActivity;

public final class AboutClickListener implements View.OnClickListener {

    public final AboutActivity activity;
    /**
     * Chooses the branch in onClick. Codes 0 to 5 each have their own case, and every other value
     * falls through to the default branch.
     */
    public final int action;

    public AboutClickListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                final AboutActivity aboutActivity = this.activity;
                final AlertDialogBuilder materialAlertDialogBuilder = new AlertDialogBuilder(aboutActivity);
                final DialogParams alertDialogBuilderParams = materialAlertDialogBuilder.params;
                // Cases 0 and 2 show the same option array. They differ only in the title and in
                // the boolean given to ConfigBackupOptionListener, which is true here and false
                // for the restore dialog.
                alertDialogBuilderParams.title = alertDialogBuilderParams.context.getText(R.string.title_configuration_backup);
                final ConfigBackupOptionListener onClickListener = new ConfigBackupOptionListener(true, this.activity);
                alertDialogBuilderParams.items = alertDialogBuilderParams.context.getResources().getTextArray(R.array.config_backup_options);
                alertDialogBuilderParams.itemClickListener = onClickListener;
                // The item listener is set before show(), so the dialog shows the options with
                // their handler already attached.
                materialAlertDialogBuilder.show();
                break;
            case 1:
                final AboutActivity aboutActivity2 = this.activity;
                // Runs AboutVersionCheck in the coroutine scope taken from this activity. The
                // other launch arguments are passed exactly as given.
                CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(aboutActivity2), null, null, new AboutVersionCheck(aboutActivity2, null, 1), 3);
                break;
            case 2:
                final AboutActivity aboutActivity3 = this.activity;
                final AlertDialogBuilder materialAlertDialogBuilder2 = new AlertDialogBuilder(aboutActivity3);
                final DialogParams alertDialogBuilderParams2 = materialAlertDialogBuilder2.params;
                alertDialogBuilderParams2.title = alertDialogBuilderParams2.context.getText(R.string.title_configuration_restore);
                final ConfigBackupOptionListener onClickListener2 = new ConfigBackupOptionListener(false, this.activity);
                alertDialogBuilderParams2.items = alertDialogBuilderParams2.context.getResources().getTextArray(R.array.config_backup_options);
                alertDialogBuilderParams2.itemClickListener = onClickListener2;
                materialAlertDialogBuilder2.show();
                break;
            case 3:
                this.activity.showWebDavDialog();
                break;
            case 4:
                NetUtils.openUrl(this.activity, "https://github.com/sample-dev/v2rayNG");
                break;
            case 5:
                WebView webView;
                // Creating a WebView can throw on devices where WebView cannot be initialised.
                // Such a failure is logged and shown as a toast, and the method returns before any
                // dialog is built.
                try {
                    webView = new WebView(this.activity);
                } catch (Throwable t) {
                    Log.e("Shadowrocket", "Failed to create WebView for licenses", t);
                    ToastUtils.show(this.activity, R.string.toast_failure);
                    return;
                }
                // The license page is read from the app's own assets through the android_asset
                // file path, not from the network.
                webView.loadUrl("file:///android_asset/open_source_licenses.html");
                // The dismiss listener is attached to the dialog returned by show() and receives
                // the same WebView, so it can act on that view when the dialog closes.
                new AlertDialog.Builder(this.activity)
                    .setTitle("Open source licenses")
                    .setView(webView)
                    .setPositiveButton("OK", new DialogButtonListener(0))
                    .show()
                    .setOnDismissListener(new WebViewDismissListener(webView, 0));
                break;
            default:
                // The extra tells MainActivity to open in its privacy mode. This branch runs for
                // every code above 5 and for negative codes.
                this.activity.startActivity(new Intent(this.activity, MainActivity.class).putExtra("show_privacy", true));
                break;
        }
    }
}
