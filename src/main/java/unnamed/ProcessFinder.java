package unnamed;

import android.content.Context;

/**
 * Registered with the core (API 29+) so it can ask which app owns a connection; holds the
 * application context it answers with.
 */
public final class ProcessFinder {
    public final Context context;

    public ProcessFinder(Context context) {
        this.context = context;
    }
}
