package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * A test bound to a context, selected by index: 16 is true for a running service of the
 * context's own package.
 */
public final class ContextCallback implements Function1 {
    public final int index;
    public final Context context;

    public ContextCallback(int index, Context context) {
        this.index = index;
        this.context = context;
    }

    @Override
    public Object invoke(Object argument) {
        if (this.index == 16) {
            ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) argument;
            return info.service.getPackageName().equals(this.context.getPackageName());
        }
        throw new IllegalStateException("Unknown callback index " + this.index);
    }
}
