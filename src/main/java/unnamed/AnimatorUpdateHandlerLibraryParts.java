package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Copies of library internals that stood in AnimatorUpdateHandler: case 0 is Material's
 * AppBarLayout lift-on-scroll color animation, which reads AppBarLayout's private fields (its
 * listeners, lift color and status-bar foreground) and its private MaterialShapeDrawable state.
 * Nothing in the app constructs AnimatorUpdateHandler with mode 0 (nothing constructs it at all),
 * so this file is kept out of the build (left out); it holds those lines unchanged, moved from
 * AnimatorUpdateHandler.
 */
final class AnimatorUpdateHandlerLibraryParts {
    public final int mode;
    public final View view;
    public final Object valueA;
    public final Object valueB;
    public final Object valueC;

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        Object valueC = this.valueC;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        View view = this.view;
        switch (i) {
            case 0:
                AppBarLayout appBarLayout = (AppBarLayout) view;
                ColorStateList colorStateList = (ColorStateList) valueA;
                FillShapeDrawable background = (FillShapeDrawable) valueB;
                Integer targetColor = (Integer) valueC;
                AbstractCollection listeners = appBarLayout.r;
                ArrayList liftListeners = appBarLayout.q;
                // The animator must produce Float values; the fraction is blended with the list's
                // default color to fill the background.
                float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                int defaultColor = colorStateList.getDefaultColor();
                int color = ColorMixing.compositeWithAlpha(appBarLayout.v, fraction, defaultColor);
                background.setFillColor(ColorStateList.valueOf(color));
                if (appBarLayout.w != null) {
                    Integer num = appBarLayout.x;
                    // The tint of w follows the fill color only while x equals the target color.
                    if (num != null && num.equals(targetColor)) {
                        appBarLayout.w.setTint(color);
                    }
                }
                if (!liftListeners.isEmpty()) {
                    for (Object listener : liftListeners) {
                        if (listener == null) {
                            if (background.state.overlay != null) {
                                throw null;
                            }
                            continue;
                        }
                        Checks.fail();
                        return;
                    }
                }
                if (!listeners.isEmpty()) {
                    Iterator it = listeners.iterator();
                    if (it.hasNext()) {
                        throw IteratorErrors.unexpectedElement(it);
                    }
                    break;
                }
                break;
        }
    }
}
