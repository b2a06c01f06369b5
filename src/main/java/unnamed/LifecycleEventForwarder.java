/*
 * Each handler passes the owner argument it receives to the matching ItemBinding method and does
 * nothing more.
 */
package unnamed;

/**
 * Un adaptador de ciclo de vida: reenvía ON_DESTROY, ON_START y ON_STOP al observador.
 */
public final class LifecycleEventForwarder implements c71 {
    public final d71 owner;
    public final ItemBinding observer;

    public LifecycleEventForwarder(d71 owner,
                              ItemBinding observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @tp1(o61.ON_DESTROY)
    public void onDestroy(d71 owner) {
        observer.onOwnerDestroy(owner);
    }

    @tp1(o61.ON_START)
    public void onStart(d71 owner) {
        observer.onOwnerStart(owner);
    }

    @tp1(o61.ON_STOP)
    public void onStop(d71 owner) {
        observer.onOwnerStop(owner);
    }

}
