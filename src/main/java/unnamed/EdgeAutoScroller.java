/*
 * Touch listener that auto-scrolls a drop-down list while the finger is near one of its edges.
 * Each touch gives a per-axis speed computed from the position relative to edge zones, stored in
 * scrollState (startScale for x, endScale for y). When the list can still move along y, scrolling
 * starts through a ScrollRunnable, after a tap-timeout delay on the first start after a down
 * event. Up and cancel hand over to updateScroll.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.util.WeakHashMap;

public final class EdgeAutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public final DropDownListView listView;
    public boolean scheduled;
    public boolean animating;
    public boolean touchDown;
    public boolean scrolling;
    public boolean enabled;
    public final AlphaTransition scrollState;
    public ScrollRunnable scrollRunnable;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Per-axis edge-zone size as a fraction of the view size; the constructor sets 0.2 for both
     * axes.
     */
    public final float[] lastVelocity = {0.0f, 0.0f};
    /**
     * Per-axis cap on the edge-zone size in pixels; Float.MAX_VALUE leaves it uncapped.
     */
    public final float[] maxVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Per-axis factor applied to the target size to get the base scroll speed; 0.001 for both
     * axes.
     */
    public final float[] accelerations = {0.0f, 0.0f};
    /**
     * Per-axis lower bound on a non-zero speed, set from density in the constructor.
     */
    public final float[] minVelocity = {0.0f, 0.0f};
    /**
     * Per-axis upper bound on speed, set from density. At density 2 this is (int)(3150.5) / 1000 =
     * 3.15, and the lower bound is 0.63.
     */
    public final float[] maxVelocityLimit = {Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Fixed at 1. Types 0 and 1 ramp up inside the zone, and type 1 also gives full strength
     * beyond the edge while scrolling. Type 2 ramps only beyond the edge.
     */
    public final int edgeType;
    public final int delayMillis;
    public final DropDownListView listViewRef;

    public EdgeAutoScroller(DropDownListView listView) {
        AlphaTransition alphaTransition = new AlphaTransition();
        alphaTransition.startTime = Long.MIN_VALUE;
        alphaTransition.fadeStartTime = -1L;
        alphaTransition.endTime = 0L;
        this.scrollState = alphaTransition;
        this.listView = listView;
        Resources system = Resources.getSystem();
        float density = system.getDisplayMetrics().density;
        float[] maxLimits = this.maxVelocityLimit;
        float maxLimit = ((int) ((1575.0f * density) + 0.5f)) / 1000.0f;
        maxLimits[0] = maxLimit;
        maxLimits[1] = maxLimit;
        float[] minLimits = this.minVelocity;
        float minLimit = ((int) ((density * 315.0f) + 0.5f)) / 1000.0f;
        minLimits[0] = minLimit;
        minLimits[1] = minLimit;
        this.edgeType = 1;
        float[] edgeLimits = this.maxVelocity;
        edgeLimits[0] = Float.MAX_VALUE;
        edgeLimits[1] = Float.MAX_VALUE;
        float[] edgeRatios = this.lastVelocity;
        edgeRatios[0] = 0.2f;
        edgeRatios[1] = 0.2f;
        float[] velocityRatios = this.accelerations;
        velocityRatios[0] = 0.001f;
        velocityRatios[1] = 0.001f;
        this.delayMillis = TAP_TIMEOUT;
        // holdDuration also caps the elapsed time that updateScroll records.
        alphaTransition.fadeInDuration = 500;
        alphaTransition.holdDuration = 500;
        this.listViewRef = listView;
    }

    public static float clamp(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * Returns edge strength from 0 to 1. With edgeSize 100 and distance 25 it gives 0.75. A zero
     * edgeSize always gives 0, which avoids dividing by zero.
     */
    public final float computeEdgeOffset(float distance, float edgeSize) {
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        int type = this.edgeType;
        if ((type == 0 || type == 1) && distance < edgeSize) {
            if (distance >= 0.0f) {
                return 1.0f - (distance / edgeSize);
            }
            if (this.scrolling && type == 1) {
                return 1.0f;
            }
        } else if (type == 2 && distance < 0.0f) {
            return distance / (-edgeSize);
        }
        return 0.0f;
    }

    /**
     * Example: size 500 gives an edge of 100. Position 450 gives a leading offset of 0 and a
     * trailing offset of 0.5. The interpolator squares 0.5 to 0.25, and 0.25 times 0.001 times 500
     * is 0.125, raised to the minimum, for example 0.63. A positive result points toward the far
     * end and a negative one toward the start.
     */
    public final float computeTargetVelocity(float position, float size, float targetSize, int axis) {
        float[] edgeRatios = this.lastVelocity;
        float[] edgeLimits = this.maxVelocity;
        float maxEdge = edgeLimits[axis];
        float edgeSize = clamp(edgeRatios[axis] * size, 0.0f, maxEdge);
        float leadingOffset = computeEdgeOffset(position, edgeSize);
        // Trailing strength minus leading strength, so zones at opposite edges work against each
        // other.
        float offsetDelta = computeEdgeOffset(size - position, edgeSize) - leadingOffset;
        float interpolation;
        if (offsetDelta < 0.0f) {
            interpolation = -((AccelerateInterpolator) this.interpolator).getInterpolation(-offsetDelta);
        } else {
            AccelerateInterpolator accelerateInterpolator = (AccelerateInterpolator) this.interpolator;
            if (!(offsetDelta > 0.0f)) {
                interpolation = 0.0f;
            } else {
                interpolation = accelerateInterpolator.getInterpolation(offsetDelta);
            }
        }
        float strength = clamp(interpolation, -1.0f, 1.0f);
        if (strength == 0.0f) {
            return 0.0f;
        }
        float velocityRatio = this.accelerations[axis];
        float[] minValues = this.minVelocity;
        float minValue = minValues[axis];
        float[] maxValues = this.maxVelocityLimit;
        float maxValue = maxValues[axis];
        float scaledVelocity = velocityRatio * targetSize;
        if (strength > 0.0f) {
            return clamp(strength * scaledVelocity, minValue, maxValue);
        }
        return -clamp(-strength * scaledVelocity, minValue, maxValue);
    }

    /**
     * Only the y speed's sign matters. A zero speed gives 0/0 = NaN, which casts to 0 and returns
     * false, and an empty list also returns false. Forward needs items past the last visible one
     * or a last child below the bottom; backward needs items above or a first child above the top.
     */
    public final boolean canScrollFurther() {
        AlphaTransition alphaTransition = this.scrollState;
        float verticalVelocity = alphaTransition.endScale;
        int direction = (int) (verticalVelocity / Math.abs(verticalVelocity));
        Math.abs(alphaTransition.startScale);
        if (direction != 0) {
            DropDownListView dropDownListView = this.listViewRef;
            int count = dropDownListView.getCount();
            if (count != 0) {
                int childCount = dropDownListView.getChildCount();
                int firstVisiblePosition = dropDownListView.getFirstVisiblePosition();
                if (direction > 0) {
                    return firstVisiblePosition + childCount < count || dropDownListView.getChildAt(childCount - 1).getBottom() > dropDownListView.getHeight();
                }
                if (direction < 0) {
                    return firstVisiblePosition > 0 || dropDownListView.getChildAt(0).getTop() < 0;
                }
            }
        }
        return false;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked == 1) {
                updateScroll();
                return false;
            } else if (actionMasked != 2) {
                if (actionMasked != 3) {
                    return false;
                }
                updateScroll();
                return false;
            }
        } else {
            // A new gesture clears scheduled, so the next start waits for the tap timeout again.
            this.touchDown = true;
            this.scheduled = false;
        }
        DropDownListView dropDownListView = this.listView;
        float computeTargetVelocity = computeTargetVelocity(motionEvent.getX(), view.getWidth(), dropDownListView.getWidth(), 0);
        float computeTargetVelocity2 = computeTargetVelocity(motionEvent.getY(), view.getHeight(), dropDownListView.getHeight(), 1);
        AlphaTransition alphaTransition = this.scrollState;
        alphaTransition.startScale = computeTargetVelocity;
        alphaTransition.endScale = computeTargetVelocity2;
        // Starts only if not already scrolling. Later starts within the same gesture run the
        // runnable at once.
        if (!this.scrolling && canScrollFurther()) {
            if (this.scrollRunnable == null) {
                this.scrollRunnable = new ScrollRunnable(0, this);
            }
            this.scrolling = true;
            this.animating = true;
            if (!this.scheduled) {
                int delay = this.delayMillis;
                if (delay > 0) {
                    ScrollRunnable scrollRunnable = this.scrollRunnable;
                    WeakHashMap weakHashMap = ViewCompatHelper.viewMap;
                    dropDownListView.postOnAnimationDelayed(scrollRunnable, delay);
                } else {
                    this.scrollRunnable.run();
                }
                this.scheduled = true;
            } else {
                this.scrollRunnable.run();
            }
        }
        return false;
    }

    /**
     * While animating is true, only scrolling is cleared. Otherwise it records elapsed time since
     * startTime, clamped to 0..holdDuration (700 ms becomes 500). It also takes a snapshot of the
     * current alpha and marks now as the fade start.
     */
    public final void updateScroll() {
        if (this.animating) {
            this.scrolling = false;
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        AlphaTransition alphaTransition = this.scrollState;
        int elapsed = (int) (currentAnimationTimeMillis - alphaTransition.startTime);
        int holdDuration = alphaTransition.holdDuration;
        if (elapsed > holdDuration) {
            elapsed = holdDuration;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        alphaTransition.fadeDuration = elapsed;
        alphaTransition.finalAlpha = alphaTransition.alphaAt(currentAnimationTimeMillis);
        alphaTransition.fadeStartTime = currentAnimationTimeMillis;
    }
}
