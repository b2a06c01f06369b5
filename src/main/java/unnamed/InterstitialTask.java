/*
 * Runnable that passes its target to one of two static calls on i: kind 0 selects i.s and every
 * other kind selects i.r.
 */
package unnamed;

import com.sigmob.sdk.newInterstitial.i;

public final class InterstitialTask implements Runnable {
    public final int kind;
    public final i target;

    public InterstitialTask(i target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            i.s(target);
        } else {
            i.r(target);
        }
    }
}
