// Stand-in part shared by the ApexAdx splash and interstitial ads (the SDK is not available here).
// Loading fetches nothing and succeeds at once; showing puts a plain placeholder into a parent,
// reports the show, a tap on it as a click, and closes after a short countdown.
package com.evvirio.adx;

import android.view.View;
import android.view.ViewGroup;

abstract class ApexAdxFullscreen {
    private static final long COUNTDOWN_MS = 3000L;

    private final ApexAdxAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private View shown;

    ApexAdxFullscreen(ApexAdxAdListener listener) {
        this.listener = listener;
    }

    void load() {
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

    boolean loaded() {
        return ready && !destroyed;
    }

    void showIn(ViewGroup parent) {
        if (!loaded() || parent == null) {
            return;
        }
        ready = false;
        View view = ApexAdxPlaceholder.create(parent.getContext());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
            close();
        });
        shown = view;
        parent.addView(view, new ViewGroup.LayoutParams(-1, -1));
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
