/*
 * Wraps a callback so that it runs only while the splash ad's load state is unfinished: with no
 * deadline it always forwards.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalCallback implements Function0 {
    public final boolean checkThreshold;
    public final Function0 next;
    public final SplashAd source;

    public ConditionalCallback(SplashAd splashAd, boolean z, Function0 callback) {
        this.source = splashAd;
        this.checkThreshold = z;
        this.next = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        LoadState state = this.source.state2;
        if (!state.finished) {
            Long l = state.deadline;
            if (l == null) {
                this.next.invoke();
            } else if (this.checkThreshold && ((Number) ElapsedClock.INSTANCE.invoke()).longValue() < l.longValue()) {
                this.next.invoke();
            }
        }
        return Unit.INSTANCE;
    }
}
