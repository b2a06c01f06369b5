// Stand-in for com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.prefab.ScopeArcView, an
// internal class of the Beizi ad SDK, which is not available here. It holds only the members the
// tree's renamed SDK callbacks call; since the SDK's internals are absent, they do nothing.
package com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.prefab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class ScopeArcView extends View {
    public ScopeArcView(Context context) {
        super(context);
    }

    public static void b(ScopeArcView view) {
    }

    public static void c(ScopeArcView view, float[][] points, AccelerateDecelerateInterpolator first, DecelerateInterpolator second, ValueAnimator animator) {
    }

    public static void d(ScopeArcView view, String text, AccelerateDecelerateInterpolator first, DecelerateInterpolator second, ValueAnimator animator) {
    }
}
