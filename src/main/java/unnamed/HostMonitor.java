package unnamed;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches the app process coming to and leaving the foreground for an AdManager (kind 0): back in
 * front the slots resume; while resumed the full-screen ads may show; in the background the
 * splash is ended and the slots re-checked.
 */
public final class HostMonitor implements DefaultLifecycleObserver {
    public final int kind;
    public final AdManager manager;

    public HostMonitor(int kind, AdManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        this.manager.runOnMain(new AdTask(this.manager, 8));
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        this.manager.resumed = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        this.manager.resumed = false;
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        this.manager.runOnMain(new AdTask(this.manager, 6));
        this.manager.refreshAds();
    }
}
