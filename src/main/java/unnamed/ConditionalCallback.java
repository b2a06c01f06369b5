package unnamed;

import kotlin.Unit;

public final class ConditionalCallback implements xr0 {
    public final boolean checkThreshold;
    public final xr0 next;
    public final SplashAd source;

    public ConditionalCallback(SplashAd splashAd, boolean z, xr0 callback) {
        this.source = splashAd;
        this.checkThreshold = z;
        this.next = callback;
    }

    @Override // unnamed.xr0
    public final Object a() {
        LoadState state = this.source.state2;
        if (!state.finished) {
            Long l = state.deadline;
            if (l == null) {
                this.next.a();
            } else if (this.checkThreshold && ((Number) ElapsedClock.INSTANCE.a()).longValue() < l.longValue()) {
                this.next.a();
            }
        }
        return Unit.INSTANCE;
    }
}
