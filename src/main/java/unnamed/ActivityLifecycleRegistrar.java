/*
 * Hooks ReportFragment's lifecycle callbacks onto the given activity.
 */
package unnamed;

import android.app.Activity;

import androidx.lifecycle.ReportFragment;

public final class ActivityLifecycleRegistrar {
    public static void registerCallbacks(Activity act) {
        // getClass fails fast with NullPointerException on a null activity.
        act.getClass();
        act.registerActivityLifecycleCallbacks(new ReportFragment.LifecycleCallbacks());
    }
}
