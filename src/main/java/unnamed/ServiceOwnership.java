package unnamed;

/**
 * Which service controller currently owns the core session, or null. Read and changed under this
 * object's monitor.
 */
public final class ServiceOwnership {
    public volatile Object owner;

    public final synchronized boolean isOwner(Object controller) {
        return controller != null && this.owner == controller;
    }
}
