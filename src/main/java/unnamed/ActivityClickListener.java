package unnamed;

import android.view.View;

import com.ads.updates.AppUpdateInstallerActivity;

/** The installer screen's "done" button: leaves the screen once the update is installed. */
public final class ActivityClickListener implements View.OnClickListener {
    public final AppUpdateInstallerActivity activity;
    public final int kind;

    public ActivityClickListener(AppUpdateInstallerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.finishInstall();
    }
}
