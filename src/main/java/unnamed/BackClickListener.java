package unnamed;

import android.view.View;

import com.ads.updates.AppUpdateInstallerActivity;

/** The installer screen's "back to the app" button: closes the screen without installing. */
public final class BackClickListener implements View.OnClickListener {
    public final AppUpdateInstallerActivity activity;
    public final int kind;

    public BackClickListener(AppUpdateInstallerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
