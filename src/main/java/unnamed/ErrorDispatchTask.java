/*
 * Runnable that defers an ad error callback. It passes the adapter, error and message to one of
 * two static methods of the adapter's class, chosen by kind: 0 selects c, any other value selects
 * d.
 */
package unnamed;

import com.sigmob.windad.WindAdError;

public final class ErrorDispatchTask implements Runnable {
    public final int kind;

    public final com.sigmob.sdk.c.a adapter;

    public final WindAdError error;

    public final String message;

    public ErrorDispatchTask(final com.sigmob.sdk.c.a adapter,
                             final WindAdError error, final String message,
                             final int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.error = error;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.sigmob.sdk.c.a.c(this.adapter, this.error, this.message);
                return;
            }
            default: {
                com.sigmob.sdk.c.a.d(this.adapter, this.error, this.message);
            }
        }
    }
}
