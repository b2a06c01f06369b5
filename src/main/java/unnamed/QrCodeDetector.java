/*
 * Tracks one ad slot view to decide whether it is showing and to collapse or restore its layout,
 * and also offers two static helpers for QR finder-pattern runs. The view constructor keeps the
 * slot in a weak reference and snapshots its layout into state, which applyLayoutParams later
 * reads. isVisibleOnScreen reads ref and, through isAttachedToParent, the weak reference in cache.
 * The slot-count constructor fills those same fields with a lock and arrays, so the view methods
 * need an instance built from a view.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public final class QrCodeDetector {
    public static final Sentinel sentinel;
    /**
     * Must be true for isVisibleOnScreen to report the slot as visible.
     */
    public boolean closed;
    /**
     * A WeakReference to the slot view when built from a view, or a ReentrantLock when built from
     * a slot count.
     */
    public final Object ref;
    /**
     * A SlotLayoutState snapshot, or a long array with one entry per slot.
     */
    public Object state;
    /**
     * Read as a WeakReference to a child view by isAttachedToParent; the slot-count constructor
     * stores a boolean array here instead.
     */
    public Object cache;

    /**
     * True only when both the slot and the view in cache are still alive and that view's direct
     * parent is the slot itself; a cleared reference at either end gives false.
     */
    public boolean isAttachedToParent() {
        FrameLayout l = (FrameLayout) (((WeakReference) ref).get());
        if (l != null) {
            WeakReference r = (WeakReference) (cache);
            if (r != null) {
                View v = (View) r.get();
                if (v != null) {
                    ViewParent p = v.getParent();
                    return p == l;
                }
            }
        }

        return false;
    }

    /**
     * Checks five run lengths for the 1:1:3:1:1 ratio: each outer run must lie within half a
     * module of one module, the middle within one and a half modules of three. Example:
     * {2,2,6,2,2} sums to 14, module 2, so every difference is 0 and the result is true;
     * {3,1,3,1,1} gives module about 1.29 and the first run is off by 1.71, so false. The array
     * needs at least five entries.
     */
    public static boolean isFinderPattern(final int[] stateCount) {
        int sum = 0;
        for (int index = 0; index < 5; index++) {
            final int count = stateCount[index];
            if (count == 0) return false;
            sum += count;
        }
        // A total under seven would make a module narrower than one pixel.
        if (sum < 7) return false;

        final float moduleSize = (float) sum / 7f;
        final float maxVariance = moduleSize / 2f;

        return Math.abs(moduleSize - stateCount[0]) < maxVariance
              && Math.abs(moduleSize - stateCount[1]) < maxVariance
              && Math.abs(3.0f * moduleSize - stateCount[2]) < 3.0f * maxVariance
              && Math.abs(moduleSize - stateCount[3]) < maxVariance
              && Math.abs(moduleSize - stateCount[4]) < maxVariance;
    }

    /**
     * Steps back from the index just past the last run over runs 4 and 3, then half of run 2.
     * Example: end 20 with {2,2,6,2,2} gives 20 - 2 - 2 - 3 = 13.0.
     */
    public static float centerFromEnd(final int[] stateCount, final int end) {
        return end - stateCount[4] - stateCount[3] - stateCount[2] / 2.0f;
    }

    /**
     * A thread with no looper gets null from myLooper and so also counts as off the main thread.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Failures.report("Ad slots must be updated on the main thread");
        }
    }

    /**
     * Runs a chain of checks on the main thread and returns false at the first one that fails.
     */
    public boolean isVisibleOnScreen() {
        checkMainThread();
        FrameLayout frameLayout = (FrameLayout) (((WeakReference) ref).get());
        if (frameLayout == null) return false;
        ViewParent container = frameLayout.getParent();
        View parent;
        boolean visible;
        if (container instanceof View) {
            parent = (View) container;
        } else parent = null;
        // Needs a View parent, closed set, and the cached child not sitting directly inside the
        // slot.
        if (parent != null && closed && !this.isAttachedToParent()) {
            // Zero is View.VISIBLE; a slot with alpha zero or less counts as hidden even when
            // visible.
            if (frameLayout.getVisibility() != 0) visible = false;
            else {
                visible = !(frameLayout.getAlpha() <= 0.0F);
            }
            // The slot must be attached, laid out with no pending layout and hold window focus,
            // and its parent must be attached, laid out and shown.
            if (visible
                    && frameLayout.isAttachedToWindow()
                    && frameLayout.isLaidOut()
                    && !frameLayout.isLayoutRequested()
                    && frameLayout.hasWindowFocus()
                    && parent.isAttachedToWindow()
                    && parent.isLaidOut()
                    && !parent.isLayoutRequested()
                    && parent.isShown()) {
                View applicableParent = parent;
                boolean hasTransparentAncestor;
                // Walks from the parent up to the root; an ancestor with alpha zero or less hides
                // the slot even though isShown passed.
                while (true) {
                    if (applicableParent == null) {
                        hasTransparentAncestor = false;
                        break;
                    }
                    if (applicableParent.getAlpha() <= 0.0F) {
                        hasTransparentAncestor = true;
                        break;
                    }
                    container = applicableParent.getParent();
                    if (container instanceof View) {
                        applicableParent = (View) container;
                    } else applicableParent = null;
                }
                if (hasTransparentAncestor) {
                    return false;
                }
                Rect visibleRect = new Rect();
                // The parent must have a non-empty visible area on screen.
                if (!parent.getGlobalVisibleRect(visibleRect) || visibleRect.isEmpty()) {
                    return false;
                }
                if (frameLayout.getWidth() <= 0) {
                    return false;
                }
                int[] location = new int[2];
                frameLayout.getLocationOnScreen(location);
                int[] rootLocation = new int[2];
                frameLayout.getRootView().getLocationOnScreen(rootLocation);
                // Only the horizontal midpoint is used, while centerY is the slot's top edge
                // relative to the root. Example: slot at x 100, root at 0, width 300 gives centerX
                // 250, which must lie in [left, right); the top must lie in [top, bottom].
                int centerX = (location[0] - rootLocation[0]) + (frameLayout.getWidth() / 2);
                int centerY = location[1] - rootLocation[1];
                return centerX >= visibleRect.left
                        && centerX < visibleRect.right
                        && (centerY >= visibleRect.top && centerY <= visibleRect.bottom);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * With reset true, zeroes height, vertical margins and weight; otherwise restores them from
     * the snapshot in state. Width and side margins are never touched.
     */
    public void applyLayoutParams(
            final FrameLayout slotView, final boolean reset) {
        final SlotLayoutState originalLayout = (SlotLayoutState) state;
        final ViewGroup.LayoutParams params = slotView.getLayoutParams();
        // A view without layout params is left as it is.
        if (params == null) return;

        final int targetHeight = reset ? 0 : originalLayout.height;
        boolean hasChanges = (params.height != targetHeight);
        params.height = targetHeight;

        if (params instanceof ViewGroup.MarginLayoutParams) {
            final int targetTop = reset ? 0 : originalLayout.topMargin;
            final int targetBottom = reset ? 0 : originalLayout.bottomMargin;
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;

            hasChanges |=  (margins.topMargin != targetTop || margins.bottomMargin != targetBottom);
            margins.topMargin = targetTop;
            margins.bottomMargin = targetBottom;
        }

        if (params instanceof LinearLayout.LayoutParams) {
            final float targetWeight = reset ? 0.0F : originalLayout.weight;
            hasChanges |=  ((((LinearLayout.LayoutParams) params).weight != targetWeight));
            ((LinearLayout.LayoutParams) params).weight = targetWeight;
        }

        // Reassigning params requests a new layout, so it happens only when some value changed.
        if (hasChanges) {
            slotView.setLayoutParams(params);
        }
    }

    /**
     * Builds the per-slot form: a lock plus one long and one boolean per slot, starting at zero
     * and false; a negative count throws NegativeArraySizeException.
     */
    public QrCodeDetector(int slots) {
        ref = new ReentrantLock();
        state = new long[slots];
        cache = new boolean[slots];
    }

    /**
     * The view must already have layout params, which it normally gets on being added to a parent.
     */
    public QrCodeDetector(FrameLayout slotView) {
        super();
        ref = new WeakReference<>(slotView);
        LinearLayout.LayoutParams linearParams;
        ViewGroup.MarginLayoutParams marginParams;
        final ViewGroup.LayoutParams lp = slotView.getLayoutParams();
        if (lp == null) {
            Failures.fail("Attach the dedicated ad slot before creating its owner");
            // fail() always throws
            throw null;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) lp;
        } else {
            marginParams = null;
        }
        if (lp instanceof LinearLayout.LayoutParams) {
            linearParams = (LinearLayout.LayoutParams) lp;
        } else {
            linearParams = null;
        }
        // Params without margins or weight record zero for them; applyLayoutParams restores only
        // height, margins and weight from this snapshot.
        state = new SlotLayoutState(lp.height,
                slotView.getMinimumHeight(),
                marginParams != null ? marginParams.topMargin : 0,
                marginParams != null ? marginParams.bottomMargin : 0,
                linearParams != null ? linearParams.weight : 0.0f,
                slotView.getBackground(),
                slotView.getForeground());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Creates the shared sentinel once, when the class loads.
        sentinel = new Sentinel();
    }
}
