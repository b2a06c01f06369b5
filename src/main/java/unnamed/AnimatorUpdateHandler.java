package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.prefab.ScopeArcView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The mode fixes the expected types. Mode 0 takes an AppBarLayout, a ColorStateList, a
 * FillShapeDrawable and an Integer. Mode 1 takes a ScopeArcView, a float[][] and two
 * interpolators, and other modes take a String in place of the float[][]. Wrong types fail with
 * ClassCastException on the first frame.
 * Mode 0 (Material's private AppBarLayout lift color) stands in AnimatorUpdateHandlerLibraryParts.
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;
    public final Object valueA;
    public final Object valueB;
    public final Object valueC;

    public AnimatorUpdateHandler(View view, Object valueA, Object valueB, Object valueC, int i) {
        this.mode = i;
        this.view = view;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        Object valueC = this.valueC;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        View view = this.view;
        switch (i) {
            case 1:
                ScopeArcView.c((ScopeArcView) view, (float[][]) valueA, (AccelerateDecelerateInterpolator) valueB, (DecelerateInterpolator) valueC, valueAnimator);
                break;
            default:
                ScopeArcView.d((ScopeArcView) view, (String) valueA, (AccelerateDecelerateInterpolator) valueB, (DecelerateInterpolator) valueC, valueAnimator);
                break;
        }
    }
}
