/*
 * Strokes a set of path contents with one animated paint. The constructor builds opacity, width,
 * dash, blur and shadow animations from their factories, registers them with the layer and
 * subscribes this object to their updates. resolveGroups then splits the following contents into
 * path groups, each tied to an individual trim path or to none. applyTransform and draw read those
 * groups: the first reports padded bounds, and the second reconfigures the paint on every frame
 * and strokes each group, trimming by length where a group has a trim path. pathBuffer is scratch
 * space shared by both methods.
 */
package unnamed;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for stroke contents. Path contents are grouped by the trim path that precedes them,
 * and each group is stroked on its own.
 */
public abstract class BaseStrokeContent implements AnimatedContent, KeyPathElement, CanvasDrawer {
    public final PathMeasure pathMeasure = new PathMeasure();
    /**
     * Scratch path refilled by applyTransform and by each group in draw.
     */
    public final Path pathBuffer = new Path();
    /**
     * Holds one item's path, transformed to canvas space, while a trimmed group is drawn piece by
     * piece.
     */
    public final Path contourPath = new Path();
    public final RectF bounds = new RectF();
    public final DrawableContext drawable;
    public final AnimationLayer layer;
    public final OpacityAnimation opacity;
    public final FloatAnimation width;
    public final FloatAnimation dashOffset;
    /**
     * One animation per dash entry, in input order; draw treats even indexes as dash lengths and
     * odd indexes as gaps.
     */
    public final ArrayList dashArray;
    public final StrokePaint strokePaint = new StrokePaint(1, 0);
    /**
     * Filled by resolveGroups and read by applyTransform and draw.
     */
    public final ArrayList pathGroups = new ArrayList();
    /**
     * Reused on every draw and sized to match dashArray, so it can be passed straight to
     * DashPathEffect.
     */
    public final float[] dashValues;
    public ColorFilterAnimation colorFilterAnim;
    public BaseAnimation blurAnim;
    /**
     * Radius last applied to the paint; draw installs a new mask filter only when the current
     * radius differs from it.
     */
    public float lastBlur = 0f;
    /**
     * Created only when the layer has a shadow effect; it then receives the shadow value callbacks
     * and is applied to the paint on each draw.
     */
    public DashPatternContent dashPattern;

    public BaseStrokeContent(
            DrawableContext drawable, AnimationLayer layer, Paint.Cap cap, Paint.Join join,
            float miterLength, HeaderBlock inputOpacity, DashFactory width,
            ArrayList inputDashGlobals,
            DashFactory offset) {
        this.drawable = drawable;
        this.layer = layer;

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(cap);
        strokePaint.setStrokeJoin(join);
        strokePaint.setStrokeMiter(miterLength);

        opacity = (OpacityAnimation) inputOpacity.createAnimation();
        this.width = (FloatAnimation) width.createAnimation();
        // A missing offset factory leaves dashOffset null, and draw then uses an offset of 0.
        if (offset == null) {
            dashOffset = null;
        } else {
            dashOffset = (FloatAnimation) offset.createAnimation();
        }

        dashArray = new ArrayList<>(inputDashGlobals.size());
        dashValues = new float[inputDashGlobals.size()];
        for (int i = 0; i < inputDashGlobals.size(); i++) {
            dashArray.add(((DashFactory) inputDashGlobals.get(i)).createAnimation());
        }

        layer.addAnimation(opacity);
        layer.addAnimation(this.width);
        for (int i = 0; i < dashArray.size(); i++) {
            layer.addAnimation((BaseAnimation) dashArray.get(i));
        }
        if (dashOffset != null) {
            layer.addAnimation(dashOffset);
        }

        opacity.addUpdateListener(this);
        this.width.addUpdateListener(this);
        for (int i = 0; i < inputDashGlobals.size(); i++) {
            ((BaseAnimation) dashArray.get(i)).addUpdateListener(this);
        }
        if (dashOffset != null) {
            dashOffset.addUpdateListener(this);
        }

        // The blur animation exists only when the layer has a blur effect, though addValueCallback
        // can create one later.
        if (layer.getBlurEffect() != null) {
            blurAnim = ((DashFactory) layer.getBlurEffect().blurriness).createAnimation();
            blurAnim.addUpdateListener(this);
            layer.addAnimation(blurAnim);
        }

        if (layer.getShadowEffect() != null) {
            dashPattern = new DashPatternContent(this, layer, layer.getShadowEffect());
        }
    }

    @Override
    public final void invalidate() {
        // Asks the owning drawable to redraw itself.
        drawable.invalidateSelf();
    }

    @Override
    public final void resolveGroups(List contentsBefore, List contentsAfter) {
        // The earliest individual trim path before this content applies to the first group.
        TrimPathContent currentTrimPathContentBefore = null;
        // Walking backwards means the last assignment comes from the lowest index.
        for (int i = contentsBefore.size() - 1; i >= 0; i--) {
            ContentModel content = (ContentModel) contentsBefore.get(i);
            if (content instanceof TrimPathContent && ((TrimPathContent) content).getType() == ConcurrencyMode.INDIVIDUALLY) {
                currentTrimPathContentBefore = (TrimPathContent) content;
            }
        }

        if (currentTrimPathContentBefore != null) {
            currentTrimPathContentBefore.addListener(this);
        }

        ItemList currentPathGroup = null;
        // Walking contentsAfter backwards, each individual trim path closes the open group and
        // starts its own, while paths are added to the open group. Example [P1, T, P2]: P2 opens a
        // group under the earlier trim (or none), T closes it and opens group T, and P1 joins
        // group T.
        for (int i = contentsAfter.size() - 1; i >= 0; i--) {
            ContentModel content = (ContentModel) contentsAfter.get(i);
            if (content instanceof TrimPathContent
                    && ((TrimPathContent) content).getType() == ConcurrencyMode.INDIVIDUALLY) {
                if (currentPathGroup != null) {
                    pathGroups.add(currentPathGroup);
                }
                TrimPathContent current = ((TrimPathContent) content);
                currentPathGroup = new ItemList(current);
                current.addListener(this);
            } else if (content instanceof PathContent) {
                if (currentPathGroup == null) {
                    currentPathGroup = new ItemList(currentTrimPathContentBefore);
                }
                // Items end up in reverse list order; draw iterates them from the last index down,
                // which restores list order.
                currentPathGroup.items.add((PathContent) content);
            }
        }
        if (currentPathGroup != null) {
            pathGroups.add(currentPathGroup);
        }
    }

    @Override
    public final void resolveKeyPath(
            KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public final void applyTransform(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds cover every path of every group after the parent matrix is applied.
        pathBuffer.reset();
        for (int i = 0; i < pathGroups.size(); i++) {
            ItemList pathGroup = (ItemList) pathGroups.get(i);
            for (int j = 0; j < pathGroup.items.size(); j++) {
                pathBuffer.addPath(((PathContent) pathGroup.items.get(j)).getPath(), parentMatrix);
            }
        }
        pathBuffer.computeBounds(bounds, false);

        float width = this.width.getFloatValue();
        // The box grows by half the stroke width on each side. Example: width 4 and bounds 10..20
        // become 8..22, and the next step widens them to 7..23.
        bounds.set(bounds.left - width / 2f, bounds.top - width / 2f, bounds.right + width / 2f,
                bounds.bottom + width / 2f);
        outBounds.set(bounds);
        outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
        TraceUtils.endSection();

    }

    @Override
    public void addValueCallback(LottieValueCallback callback, Object property) {
        // Keys are compared by reference, not by equals.
        if (property == Integer.valueOf(4)) {
            opacity.setValueCallback(callback);
        } else if (property == PropertyKeys.strokeWidth) {
            width.setValueCallback(callback);
        } else if (property == PropertyKeys.colorFilter) {
            // The previous color filter animation is removed from the layer so only the latest
            // callback drives updates.
            if (colorFilterAnim != null) {
                layer.removeAnimation(colorFilterAnim);
            }

            colorFilterAnim = new ColorFilterAnimation(callback, null);
            colorFilterAnim.addUpdateListener(this);
            layer.addAnimation(colorFilterAnim);
        } else if (property == PropertyKeys.blurRadius) {
            // An existing blur animation just takes the callback; otherwise a new callback-driven
            // animation is created and registered.
            if (blurAnim != null) {
                blurAnim.setValueCallback(callback);
            } else {
                blurAnim = new ColorFilterAnimation(callback, null);
                blurAnim.addUpdateListener(this);
                layer.addAnimation(blurAnim);
            }
        } else if (property == Integer.valueOf(5) && dashPattern != null) {
            dashPattern.colorAnimation.setValueCallback(callback);
        } else if (property == PropertyKeys.shadowOpacity && dashPattern != null) {
            dashPattern.setOpacityCallback(callback);
        } else if (property == PropertyKeys.shadowDirection && dashPattern != null) {
            dashPattern.directionAnimation.setValueCallback(callback);
        } else if (property == PropertyKeys.shadowDistance && dashPattern != null) {
            dashPattern.distanceAnimation.setValueCallback(callback);
        } else if (property == PropertyKeys.shadowRadius && dashPattern != null) {
            dashPattern.radiusAnimation.setValueCallback(callback);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Nothing is drawn when the matrix collapses an axis.
        float[] points = (float[]) Utils.points.get();
        // Two fixed points are mapped through the matrix; equal mapped x or y values end the draw
        // before the paint is touched.
        points[0] = 0.0F;
        points[1] = 0.0F;
        points[2] = 37394.73F;
        points[3] = 39575.234F;
        parentMatrix.mapPoints(points);
        if (points[0] == points[2] || points[1] == points[3]) {
            TraceUtils.endSection();
            return;
        }

        // Scales parent alpha by opacity given in percent. Example: parentAlpha 255 and opacity 50
        // give 127.5, truncated to 127, then clamped to 0..255.
        int alpha =
                (int)
                        ((parentAlpha / 255f * opacity.getIntValue(opacity.getCurrentKeyframe(), opacity.getInterpolatedProgress())
                                / 100f)
                                * 255);
        strokePaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        // Width follows the matrix scale; width 2 at scale 1.5 strokes 3 pixels wide.
        strokePaint.setStrokeWidth(width.getFloatValue() * Utils.getScale(parentMatrix));
        if (strokePaint.getStrokeWidth() <= 0) {
            // Nothing to draw with a zero-width stroke.
            TraceUtils.endSection();
            return;
        }

        if (!dashArray.isEmpty()) {
            float scale = Utils.getScale(parentMatrix);

            for (int i = 0; i < dashArray.size(); i++) {
                dashValues[i] = (Float) ((BaseAnimation) dashArray.get(i)).getValue();
                // Dashes are floored at 1 and gaps at 0.1 before scaling. Example: a dash of 0.5
                // at scale 2 becomes 1 and then 2.
                if (i % 2 == 0) {
                    if (dashValues[i] < 1f) {
                        dashValues[i] = 1f;
                    }
                } else {
                    if (dashValues[i] < 0.1f) {
                        dashValues[i] = 0.1f;
                    }
                }
                dashValues[i] *= scale;
            }
            // The offset uses the same matrix scale as the dash lengths.
            float offset = dashOffset == null ? 0f : ((Float) dashOffset.getValue()) * scale;
            strokePaint.setPathEffect(new DashPathEffect(dashValues, offset));
            TraceUtils.endSection();
        } else {
            TraceUtils.endSection();
        }

        if (colorFilterAnim != null) {
            // Without a color filter animation, the paint keeps whatever filter it already holds.
            strokePaint.setColorFilter((ColorFilter) colorFilterAnim.getValue());
        }
        if (blurAnim != null) {
            float blurRadius = (Float) blurAnim.getValue();
            // A zero radius clears the mask filter; since lastBlur is then 0, the next nonzero
            // radius rebuilds it.
            if (blurRadius == 0f) {
                strokePaint.setMaskFilter(null);
            } else if (lastBlur != blurRadius) {
                // The layer caches the mask filter for the last radius it was built for.
                BlurMaskFilter blurMaskFilter;
                // The layer shares its cached filter when the radii match. The filter is built
                // with half the radius, so a radius of 10 gives 5.
                if (layer.blurMaskFilterRadius == blurRadius) {
                    blurMaskFilter = layer.blurMaskFilter;
                } else {
                    blurMaskFilter = layer.blurMaskFilter = new BlurMaskFilter(blurRadius / 2f, BlurMaskFilter.Blur.NORMAL);
                    layer.blurMaskFilterRadius = blurRadius;
                }
                strokePaint.setMaskFilter(blurMaskFilter);
            }
            lastBlur = blurRadius;
        }

        // Shadow settings are applied to the paint after the color and blur changes.
        if (dashPattern != null) {
            dashPattern.applyTo(strokePaint);
        }

        for (int i = 0; i < pathGroups.size(); i++) {
            ItemList pathGroup = (ItemList) pathGroups.get(i);
            TrimPathContent trimPath = pathGroup.source;

            // Groups with a trim path are cut by length; the others are stroked whole.
            if (trimPath != null) {
                pathBuffer.reset();
                for (int j = pathGroup.items.size() - 1; j >= 0; j--) {
                    pathBuffer.addPath(((PathContent) pathGroup.items.get(j)).getPath(), parentMatrix);
                }
                // Start and end arrive as percentages and the offset in degrees; an offset of 90
                // becomes 0.25 of the total length.
                float start = (Float) trimPath.startAnimation.getValue() / 100f;
                float end = (Float) trimPath.endAnimation.getValue() / 100f;
                float offset = (Float) trimPath.offsetAnimation.getValue() / 360f;
                // A trim covering nearly the whole range draws the buffer directly, skipping any
                // measuring.
                if (start < 0.01f && end > 0.99f) {
                    canvas.drawPath(pathBuffer, strokePaint);
                    TraceUtils.endSection();
                } else {
                    // getLength gives the first contour, and nextContour adds each remaining
                    // contour, so totalLength spans the whole group.
                    pathMeasure.setPath(pathBuffer, false);
                    float totalLength = pathMeasure.getLength();
                    while (pathMeasure.nextContour()) {
                        totalLength += pathMeasure.getLength();
                    }
                    // Example: total 100, start 0.3, end 0.8 and offset 0 give startLength 30 and
                    // endLength 80.
                    float offsetLength = offset * totalLength;
                    float startLength = start * totalLength + offsetLength;
                    // The clamp keeps the drawn span at least 1 unit shorter than a full loop. An
                    // offset can push endLength past totalLength, and the part beyond wraps to the
                    // start.
                    float endLength = Math.min(end * totalLength + offsetLength, startLength + totalLength - 1f);
                    float currentLength = 0;
                    // Each item is measured on its own, and currentLength accumulates their
                    // lengths in drawing order.
                    for (int j = pathGroup.items.size() - 1; j >= 0; j--) {
                        contourPath.set(((PathContent) pathGroup.items.get(j)).getPath());
                        contourPath.transform(parentMatrix);

                        pathMeasure.setPath(contourPath, false);
                        float length = pathMeasure.getLength();
                        // This branch handles the part of the trim that has wrapped past
                        // totalLength onto this item.
                        if (endLength > totalLength && endLength - totalLength < currentLength + length
                                && currentLength < endLength - totalLength) {
                            // Draw "completed" segments
                            float startValue = startLength > totalLength ? (startLength - totalLength) / length : 0f;
                            float endValue = Math.min((endLength - totalLength) / length, 1f);
                            Utils.applyTrimPathIfNeeded(contourPath, startValue, endValue, 0f);
                            canvas.drawPath(contourPath, strokePaint);
                        } else if (currentLength + length < startLength || currentLength > endLength) {
                            // Do nothing
                        } else if (currentLength + length <= endLength && startLength < currentLength) {
                            // Draw a complete segment.
                            canvas.drawPath(contourPath, strokePaint);
                        } else {
                            // Draw a partial segment.
                            float startValue = startLength < currentLength ? 0f : (startLength - currentLength) / length;
                            // In the 40 + 60 example, the first item gets start 30/40 = 0.75 to
                            // end 1, and the second gets 0 to (80 − 40) / 60 ≈ 0.67.
                            float endValue = endLength > currentLength + length ? 1f : (endLength - currentLength) / length;
                            Utils.applyTrimPathIfNeeded(contourPath, startValue, endValue, 0f);
                            canvas.drawPath(contourPath, strokePaint);
                        }

                        // Advances past this item whatever branch ran, so later items are
                        // positioned correctly.
                        currentLength += length;
                    }
                    TraceUtils.endSection();
                }
            } else {
                // Without a trim path, all items are merged, in list order, into one path and
                // drawn once.
                pathBuffer.reset();
                for (int j = pathGroup.items.size() - 1; j >= 0; j--) {
                    pathBuffer.addPath(((PathContent) pathGroup.items.get(j)).getPath(), parentMatrix);
                }
                TraceUtils.endSection();
                canvas.drawPath(pathBuffer, strokePaint);
                TraceUtils.endSection();
            }
        }
        TraceUtils.endSection();
    }
}
