/*
 * Runs a deferred static call with the stored callback and string. Kind 0 invokes e.g(callback,
 * value) and any other kind invokes e.j(callback, value), so the choice is fixed when the runnable
 * is built.
 */
package unnamed;

public final class NetworkRunnable implements Runnable {

    public final int kind;
    public final com.sigmob.sdk.base.network.e.b callback;
    public final String value;

    public NetworkRunnable(com.sigmob.sdk.base.network.e.b callback, String str, int i) {
        this.kind = i;
        this.callback = callback;
        this.value = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                com.sigmob.sdk.base.network.e.g(this.callback, this.value);
                return;
            default:
                com.sigmob.sdk.base.network.e.j(this.callback, this.value);
                return;
        }
    }
}
