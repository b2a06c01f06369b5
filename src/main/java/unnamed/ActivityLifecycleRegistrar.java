package unnamed;

import android.app.Activity;

public final class ActivityLifecycleRegistrar {
    public static void registerCallbacks(Activity act) {
        // getClass() throws NullPointerException on a null activity before registration.
        act.getClass();
        act.registerActivityLifecycleCallbacks(new ActivityLifecycleHooks.Callbacks());
    }
}
