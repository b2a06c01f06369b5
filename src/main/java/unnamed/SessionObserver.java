package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches the activity that hosts an ad session (kind 1): when it is destroyed the session ends
 * unless its ad is on screen.
 */
public final class SessionObserver implements DefaultLifecycleObserver {
    public final int kind;
    public final AdShowSession session;

    public SessionObserver(int kind, AdShowSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.session.onHostDestroyed();
    }
}
