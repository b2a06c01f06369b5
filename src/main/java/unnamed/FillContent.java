/*
 * Draws one filled shape. It merges the paths of the path contents that follow it under the parent
 * matrix and paints them with a color whose alpha combines the parent alpha with an animated
 * opacity percentage. The constructor registers the color, opacity and optional blur animations on
 * the layer, with this object as their update listener, so each animated change reaches
 * onValueChanged and asks the drawable to redraw. setContents must run before applyTransform or
 * draw, because both rebuild the shared path from the collected contents. addValueCallback
 * overrides or replaces those animations at runtime, and draw reads their current values on every
 * frame.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public final class FillContent implements CanvasDrawer, AnimatedContent, KeyPathElement {
    /**
     * Null until a color-filter callback is added; draw only touches the paint's color filter when
     * this is set.
     */
    public ColorFilterAnimation colorFilterAnimation;
    /**
     * Blur value seen by the previous draw. A repeat of the same non-zero value leaves the paint's
     * current mask filter in place instead of looking one up again.
     */
    public float previousBlurRadius = 0.0f;
    /**
     * Shared scratch path, reset and refilled by both applyTransform and draw. Path.reset keeps
     * the fill type set in the constructor.
     */
    public final Path path = new Path();
    public final StrokePaint paint = new StrokePaint(1, 0);
    /**
     * PathContent entries gathered by setContents, in the order they follow this fill; setContents
     * only appends to this list.
     */
    public final ArrayList contents = new ArrayList();
    public final AnimationLayer layer;
    public final String name;
    public final boolean hidden;
    public final DrawableContext lottieDrawable;
    public BaseAnimation blurAnimation;
    public DashPatternContent dropShadow;
    public final OpacityAnimation colorAnimation;
    public final OpacityAnimation opacityAnimation;

    public FillContent(DrawableContext lottieDrawable, AnimationLayer baseLayer, ShapeFill fill) {
        this.layer = baseLayer;
        this.name = fill.name;
        HeaderBlock opacity = fill.opacity;
        HeaderBlock color = fill.color;
        this.hidden = fill.hidden;
        this.lottieDrawable = lottieDrawable;
        // A blur animation exists only when the layer carries blur data. Adding it to the layer
        // and listening to it makes blur changes trigger a redraw.
        if (baseLayer.getBlurData() != null) {
            BaseAnimation baseAnimation = ((FloatAnimatable) baseLayer.getBlurData().value).createAnimation();
            this.blurAnimation = baseAnimation;
            baseAnimation.addUpdateListener(this);
            baseLayer.addAnimation(this.blurAnimation);
        }
        if (baseLayer.getDropShadow() != null) {
            this.dropShadow = new DashPatternContent(this, baseLayer, baseLayer.getDropShadow());
        }
        // Without a color there are no color or opacity animations, and the fill type is left
        // unset. draw then returns before painting anything.
        if (color == null) {
            this.colorAnimation = null;
            this.opacityAnimation = null;
            return;
        }
        this.path.setFillType(fill.fillType);
        BaseAnimation baseAnimation2 = color.createAnimation();
        this.colorAnimation = (OpacityAnimation) baseAnimation2;
        baseAnimation2.addUpdateListener(this);
        baseLayer.addAnimation(baseAnimation2);
        // When a color is present, opacity is read without a null check, so the model must supply
        // both.
        BaseAnimation baseAnimation3 = opacity.createAnimation();
        this.opacityAnimation = (OpacityAnimation) baseAnimation3;
        baseAnimation3.addUpdateListener(this);
        baseLayer.addAnimation(baseAnimation3);
    }

    @Override
    public final void onValueChanged() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public final void setContents(List contentsBefore, List contentsAfter) {
        // Only the contents after this fill count, and only those that are PathContent;
        // contentsBefore is ignored.
        for (int i = 0; i < contentsAfter.size(); i++) {
            ContentModel contentModel = (ContentModel) contentsAfter.get(i);
            if (contentModel instanceof PathContent) {
                this.contents.add((PathContent) contentModel);
            }
        }
    }

    @Override
    public final void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        // Matching and accumulation are delegated to the shared helper, with this element as the
        // candidate.
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final void applyTransform(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        Path path = this.path;
        // The path is rebuilt from scratch so that bounds reflect the current paths under the
        // given matrix. applyParents is not consulted.
        path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            path.addPath(((PathContent) this.contents.get(i)).getPath(), parentMatrix);
        }
        path.computeBounds(outBounds, false);
        // Bounds are widened by one unit on each side. For example, path bounds of 10,10,50,50
        // become 9,9,51,51.
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }

    @Override
    public final void addValueCallback(LottieValueCallback callback, Object property) {
        PointF pointF = PropertyKeys.ORIGIN;
        // Keys are compared by reference. This works for small boxed integers because
        // Integer.valueOf returns cached instances for -128 to 127, so key 1 reaches the color
        // animation and key 4 the opacity animation.
        if (property == Integer.valueOf(1)) {
            if (this.colorAnimation != null) {
                this.colorAnimation.setValueCallback(callback);
            }
            return;
        }
        if (property == Integer.valueOf(4)) {
            if (this.opacityAnimation != null) {
                this.opacityAnimation.setValueCallback(callback);
            }
            return;
        }
        ColorFilter colorFilter = PropertyKeys.COLOR_FILTER;
        AnimationLayer animationLayer = this.layer;
        if (property == colorFilter) {
            // The old filter animation is removed from the layer before the new one is added, so
            // the layer does not keep animating an animation that has been replaced.
            ColorFilterAnimation colorFilterAnimation = this.colorFilterAnimation;
            if (colorFilterAnimation != null) {
                animationLayer.removeAnimation(colorFilterAnimation);
            }
            ColorFilterAnimation colorFilterAnimation2 = new ColorFilterAnimation(callback, null);
            this.colorFilterAnimation = colorFilterAnimation2;
            colorFilterAnimation2.addUpdateListener(this);
            animationLayer.addAnimation(this.colorFilterAnimation);
            return;
        }
        // An existing blur animation just takes the callback. Otherwise a new callback-driven
        // animation becomes the blur source and is registered like the others, and draw casts its
        // value to Float.
        if (property == PropertyKeys.BLUR_RADIUS) {
            BaseAnimation baseAnimation = this.blurAnimation;
            if (baseAnimation != null) {
                baseAnimation.setValueCallback(callback);
                return;
            }
            ColorFilterAnimation colorFilterAnimation3 = new ColorFilterAnimation(callback, null);
            this.blurAnimation = colorFilterAnimation3;
            colorFilterAnimation3.addUpdateListener(this);
            animationLayer.addAnimation(this.blurAnimation);
            return;
        }
        // Key 5 is matched by reference as well. This key and the remaining dash keys only take
        // effect when drop-shadow content exists; otherwise the callback is silently dropped.
        Integer dashOffsetKey = 5;
        DashPatternContent dashPatternContent = this.dropShadow;
        if (property == dashOffsetKey && dashPatternContent != null) {
            dashPatternContent.dashOffset.setValueCallback(callback);
            return;
        }
        if (property == PropertyKeys.DASH_COLOR && dashPatternContent != null) {
            dashPatternContent.setColor(callback);
            return;
        }
        if (property == PropertyKeys.DASH_LENGTH && dashPatternContent != null) {
            dashPatternContent.dashLength.setValueCallback(callback);
            return;
        }
        if (property == PropertyKeys.GAP_LENGTH && dashPatternContent != null) {
            dashPatternContent.gapLength.setValueCallback(callback);
            return;
        }
        if (property == PropertyKeys.DASH_OPACITY && dashPatternContent != null) {
            dashPatternContent.opacity.setValueCallback(callback);
        }
    }

    @Override
    public final void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden fills and fills without a color return before the paint or path is touched.
        if (this.hidden) {
            return;
        }
        OpacityAnimation colorAnimation = this.colorAnimation;
        if (colorAnimation == null) {
            return;
        }
        int color = colorAnimation.getColor(colorAnimation.getStartProgress(), colorAnimation.getEndProgress());
        BaseAnimation baseAnimation = this.opacityAnimation;
        // Opacity is a percentage scaled by the parent alpha. For example, parentAlpha 255 with
        // opacity 50 gives 255/255*50/100*255 = 127.5, which truncates to 127.
        int intValue = (int) (parentAlpha / 255.0f * ((Integer) baseAnimation.getValue()).intValue() / 100.0f * 255.0f);
        PointF pointF = MiscUtils.ORIGIN;
        // The alpha is clamped to 0..255 and moved into the top byte, then combined with only the
        // RGB bits of the animated color, so the color's own alpha is discarded.
        int max = Math.max(0, Math.min(255, intValue)) << 24;
        StrokePaint strokePaint = this.paint;
        strokePaint.setColor(max | (color & 16777215));
        ColorFilterAnimation colorFilterAnimation = this.colorFilterAnimation;
        if (colorFilterAnimation != null) {
            strokePaint.setColorFilter((ColorFilter) colorFilterAnimation.getValue());
        }
        BaseAnimation baseAnimation2 = this.blurAnimation;
        if (baseAnimation2 != null) {
            float floatValue = ((Float) baseAnimation2.getValue()).floatValue();
            // A radius of zero clears any mask filter from the paint.
            if (floatValue == 0.0f) {
                strokePaint.setMaskFilter(null);
            } else if (floatValue != this.previousBlurRadius) {
                AnimationLayer animationLayer = this.layer;
                BlurMaskFilter blurMaskFilter;
                // The layer caches a single filter keyed by radius, so fills on the same layer
                // with the same radius share one BlurMaskFilter. The filter gets half the value,
                // so 10 becomes a blur radius of 5.
                if (animationLayer.cachedBlurRadius == floatValue) {
                    blurMaskFilter = animationLayer.cachedBlurFilter;
                } else {
                    blurMaskFilter = new BlurMaskFilter(floatValue / 2.0f, BlurMaskFilter.Blur.NORMAL);
                    animationLayer.cachedBlurFilter = blurMaskFilter;
                    animationLayer.cachedBlurRadius = floatValue;
                }
                strokePaint.setMaskFilter(blurMaskFilter);
            }
            // The value is recorded even when it is zero, so a later non-zero radius builds or
            // fetches a filter again.
            this.previousBlurRadius = floatValue;
        }
        DashPatternContent dashPatternContent = this.dropShadow;
        if (dashPatternContent != null) {
            dashPatternContent.applyToPaint(strokePaint);
        }
        Path path = this.path;
        // The path is rebuilt the same way as in applyTransform, so draw does not depend on
        // applyTransform having been called first.
        path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            path.addPath(((PathContent) this.contents.get(i)).getPath(), parentMatrix);
        }
        canvas.drawPath(path, strokePaint);
        Intrinsics.endSection();
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
