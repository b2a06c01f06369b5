package unnamed;

import android.content.Context;

/**
 * A task on a context; kind 1 takes one descriptor-pressure sample (scheduled every 15 s in the
 * daemon process).
 */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        FdPressureMonitor.sample(context);
    }
}
