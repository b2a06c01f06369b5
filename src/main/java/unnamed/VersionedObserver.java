/*
 * Forwards changes from a LiveSource to a LiveObserver only when the source's version field g has
 * moved since the last delivery.
 */
package unnamed;

public final class VersionedObserver implements Observer {
    /**
     * Starts at -1, so the first change goes through unless g is also -1.
     */
    public int lastVersion = -1;
    public final LiveSource source;
    public final LiveObserver observer;

    public VersionedObserver(LiveSource liveSource, LiveObserver liveObserver) {
        this.source = liveSource;
        this.observer = liveObserver;
    }

    public final void detach() {
        this.source.i(this);
    }

    @Override
    public final void onChanged(Object value) {
        int previous = this.lastVersion;
        LiveSource liveSource = this.source;
        int version = liveSource.g;
        if (previous != version) {
            this.lastVersion = version;
            this.observer.b(value);
        }
    }
}
