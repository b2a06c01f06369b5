/*
 * Carries a callback and an exception as a Runnable. When run, it passes both to one of two static
 * handlers chosen by the action code fixed at construction.
 */
package unnamed;

public final class NetworkErrorTask implements Runnable {
    public final int action;
    public final com.sigmob.sdk.base.network.e.b callback;
    public final Exception exception;

    public NetworkErrorTask(com.sigmob.sdk.base.network.e.b callback, Exception exc, int i) {
        this.action = i;
        this.callback = callback;
        this.exception = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        Exception exc = this.exception;
        com.sigmob.sdk.base.network.e.b callbackCopy = this.callback;
        switch (i) {
            case 0:
                com.sigmob.sdk.base.network.e.c(callbackCopy, exc);
                return;
            // Every nonzero action, negatives included, takes this handler.
            default:
                com.sigmob.sdk.base.network.e.d(callbackCopy, exc);
                return;
        }
    }
}
