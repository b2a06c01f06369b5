package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.timepicker.ClockHandView;

public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    public AnimationUpdateDispatcher(TaggedHolder target, View view) {
        this.kind = 5;
        this.target = target;
    }

    public AnimationUpdateDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                ClockFace clockFace = (ClockFace) this.target;
                clockFace.animationValue = (Float) valueAnimator.getAnimatedValue();
                clockFace.invalidate();
                break;
            case 1:
                ClockHandView clockHandView = (ClockHandView) this.target;
                int i = ClockHandView.n;
                clockHandView.b((Float) valueAnimator.getAnimatedValue());
                break;
            case 2:
                InterpolatorHolder interpolatorHolder = (InterpolatorHolder) this.target;
                interpolatorHolder.state.fraction = interpolatorHolder.interpolator.getInterpolation(interpolatorHolder.animator.getAnimatedFraction());
                break;
            case 3:
                ih0 alphaTarget = (wd0) this.target;
                float alpha = (Float) valueAnimator.getAnimatedValue();
                alphaTarget.d.setAlpha(alpha);
                break;
            case 4:
                androidx.recyclerview.widget.o viewHolder = (androidx.recyclerview.widget.o) this.target;
                valueAnimator.getClass();
                Object animatedValue = valueAnimator.getAnimatedValue();
                animatedValue.getClass();
                float translation = ((Float) animatedValue).floatValue();
                viewHolder.itemView.setTranslationX(translation);
                // fade out as the item slides a quarter of its width
                viewHolder.itemView.setAlpha(1.0f - (Math.abs(translation) / (viewHolder.itemView.getWidth() * 0.25f)));
                break;
            case 5:
                ((View) ((ActionHost) ((TaggedHolder) this.target).target).view.getParent()).invalidate();
                break;
            case 6:
                ((com.beizi.fusion.en) this.target).a(valueAnimator);
                break;
            default:
                com.sigmob.sdk.videoAd.j.g0((com.sigmob.sdk.videoAd.j) this.target, valueAnimator);
                break;
        }
    }
}
