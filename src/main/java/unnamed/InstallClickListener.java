package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The buttons of the incomplete-install dialog: action 0 opens the app's store page so the full
 * app can be installed, action 1 cancels. Both close the screen.
 */
public final class InstallClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int action;

    public InstallClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("IncompleteInstall", "No app store to install from", e);
            }
        }
        activity.finish();
    }
}
