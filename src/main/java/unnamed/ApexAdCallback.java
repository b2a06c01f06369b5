package unnamed;

import com.evvirio.adx.ApexAdxAdListener;
import com.evvirio.adx.domain.ApexAdxError;

import kotlin.Unit;

/**
 * The listener handed to the ApexAdx splash (kind 7) or interstitial (kind 6). Every callback runs
 * on the host through the session, so callbacks after the session finished are ignored.
 */
public final class ApexAdCallback implements ApexAdxAdListener {
    public final int kind;
    public final AdShowSession session;
    public final AdManager manager;

    public ApexAdCallback(int kind, AdShowSession session, AdManager manager) {
        this.kind = kind;
        this.session = session;
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        this.session.loading = false;
        this.session.postToHost(new SwitchTask(this.kind == 7 ? 7 : 3, this.manager, this.session));
    }

    @Override
    public void onAdLoadFailed(ApexAdxError error) {
        final AdShowSession session = this.session;
        if (this.kind == 7) {
            session.postToHost(new SwitchTask(8, session, error));
            return;
        }
        session.postToHost(() -> {
            String code = error != null ? error.code : null;
            // A missing or blank error code is reported as "load_error", as for the splash.
            if (code == null || code.trim().isEmpty()) {
                code = "load_error";
            }
            EventTracker.markNoFill(session.tracker, code);
            session.finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdShow() {
        final AdShowSession session = this.session;
        session.postToHost(() -> {
            session.state.showing = true;
            session.reportImpression();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdClick() {
        final AdShowSession session = this.session;
        session.postToHost(() -> {
            session.tracker.sendClick();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onAdClose() {
        final AdShowSession session = this.session;
        session.postToHost(() -> {
            session.state.closed = true;
            session.finish();
            return Unit.INSTANCE;
        });
    }
}
