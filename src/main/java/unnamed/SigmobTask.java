/*
 * A Runnable that calls one of two static methods on the Sigmob SDK with the stored instance.
 * Action 0 selects f, and every other value selects c.
 */
package unnamed;

import com.sigmob.sdk.Sigmob;

public final class SigmobTask implements Runnable {

    public final int action;
    public final Sigmob sdk;

    public SigmobTask(Sigmob sdk, int action) {
        this.action = action;
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                Sigmob.f(this.sdk);
                break;
            default:
                Sigmob.c(this.sdk);
                break;
        }

    }
}
