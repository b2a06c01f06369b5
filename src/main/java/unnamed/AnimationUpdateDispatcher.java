/*
 * Routes ValueAnimator frame updates to a handler chosen by the integer kind fixed at
 * construction, and casts target to the type that handler expects. Kind 4 slides a RecyclerView
 * item sideways by the animated float and fades it as it moves. Kind 6, and every other kind, pass
 * the animator on to code held by the target.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimationUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    /**
     * Kind 5 has no case of its own, so instances built here take the default branch.
     */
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
            case 4:
                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.target;
                // Each getClass call throws NullPointerException at once if the animator or its
                // animated value is null.
                valueAnimator.getClass();
                Object animatedValue = valueAnimator.getAnimatedValue();
                animatedValue.getClass();
                // Example: with an item width of 400 and a translation of -50, alpha is 1 - 50/100
                // = 0.5. At 100 pixels in either direction it reaches 0.
                float translation = ((Float) animatedValue).floatValue();
                viewHolder.itemView.setTranslationX(translation);
                // fade out as the item slides a quarter of its width
                viewHolder.itemView.setAlpha(1.0f - (Math.abs(translation) / (viewHolder.itemView.getWidth() * 0.25f)));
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
