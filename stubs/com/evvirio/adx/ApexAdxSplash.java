// Stand-in for com.evvirio.adx.ApexAdxSplash, the splash ad of the ApexAdx SDK (not available
// here). Loading fetches nothing and succeeds at once; showAd puts a plain placeholder into the
// container, reports the show, a tap on it as a click, and closes after a short countdown.
package com.evvirio.adx;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.evvirio.adx.req.ApexAdxSplashRequest;

public class ApexAdxSplash {
    private static final long COUNTDOWN_MS = 3000L;

    private final Activity activity;
    private final ApexAdxSplashRequest request;
    private final ApexAdxAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private View shown;

    public ApexAdxSplash(Activity activity, ApexAdxSplashRequest request, ApexAdxAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        ApexAdxPlaceholder.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd(ViewGroup container) {
        if (!isReady() || container == null) {
            return;
        }
        ready = false;
        View view = ApexAdxPlaceholder.create(activity);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
            close();
        });
        shown = view;
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        if (listener != null) {
            listener.onAdShow();
        }
        ApexAdxPlaceholder.MAIN.postDelayed(this::close, COUNTDOWN_MS);
    }

    private void close() {
        View view = shown;
        if (view == null) {
            return;
        }
        shown = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null && !destroyed) {
            listener.onAdClose();
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        View view = shown;
        shown = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
