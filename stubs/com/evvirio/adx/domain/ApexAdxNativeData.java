// Stand-in for com.evvirio.adx.domain.ApexAdxNativeData, one native ad of the ApexAdx SDK (not
// available here). It is an express (template) ad whose render gives a plain placeholder view;
// the view reports its show when attached, a tap as a click, and its close mark as a dislike.
package com.evvirio.adx.domain;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.evvirio.adx.ApexAdxDislikeCallback;
import com.evvirio.adx.ApexAdxNativeInteractionListener;

public class ApexAdxNativeData {
    private final Context context;
    private ApexAdxNativeInteractionListener interactionListener;
    private ApexAdxDislikeCallback dislikeCallback;
    private View expressView;
    private boolean shown;

    public ApexAdxNativeData(Context context) {
        this.context = context;
    }

    public boolean isExpressAd() {
        return true;
    }

    public void setInteractionListener(ApexAdxNativeInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDislikeInteractionCallback(Activity activity, ApexAdxDislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        if (expressView == null) {
            FrameLayout frame = new FrameLayout(context);
            TextView body = new TextView(context);
            body.setText("AD");
            body.setGravity(Gravity.CENTER);
            body.setTextColor(Color.DKGRAY);
            body.setBackgroundColor(Color.LTGRAY);
            body.setMinHeight(120);
            body.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            });
            frame.addView(body, new FrameLayout.LayoutParams(-1, -2));
            TextView close = new TextView(context);
            close.setText("×");
            close.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "close");
                }
            });
            frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
            frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        if (interactionListener != null) {
                            interactionListener.onAdShow();
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            expressView = frame;
        }
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(expressView);
        }
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
        expressView = null;
    }
}
