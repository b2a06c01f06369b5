package unnamed;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * The owner of an ad slot's container: it holds the container weakly, keeps the layout the slot had
 * when the owner was made, and the ad view put in it (the ad-slot part of QrCodeDetector, which the
 * build cannot take).
 */
public final class AdSlotOwner {
    public boolean closed;
    public final Object ref;
    public Object state;
    public Object cache;

    /**
     * Captures the slot's original layout so applyLayoutParams can restore it later. Layout params
     * must already be attached.
     */
    public AdSlotOwner(FrameLayout slotView) {
        ref = new WeakReference<>(slotView);
        final ViewGroup.LayoutParams lp = slotView.getLayoutParams();
        if (lp == null) {
            throw new IllegalStateException("Attach the dedicated ad slot before creating its owner");
        }
        ViewGroup.MarginLayoutParams marginParams = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
        LinearLayout.LayoutParams linearParams = lp instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) lp : null;
        state = new SlotLayoutState(lp.height,
                slotView.getMinimumHeight(),
                marginParams != null ? marginParams.topMargin : 0,
                marginParams != null ? marginParams.bottomMargin : 0,
                linearParams != null ? linearParams.weight : 0.0f,
                slotView.getBackground(),
                slotView.getForeground());
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Ad slots must be updated on the main thread");
        }
    }

    /** True only when the container and the ad view are alive and the ad view sits in the container. */
    public boolean isAttachedToParent() {
        FrameLayout container = (FrameLayout) ((WeakReference) ref).get();
        if (container != null && cache != null) {
            View view = (View) ((WeakReference) cache).get();
            return view != null && view.getParent() == container;
        }
        return false;
    }

    /** reset zeroes height, vertical margins and weight; otherwise the captured values are restored. */
    public void applyLayoutParams(final FrameLayout slotView, final boolean reset) {
        final SlotLayoutState original = (SlotLayoutState) state;
        final ViewGroup.LayoutParams params = slotView.getLayoutParams();
        if (params == null) return;
        final int targetHeight = reset ? 0 : original.height;
        boolean changed = params.height != targetHeight;
        params.height = targetHeight;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            final int top = reset ? 0 : original.topMargin;
            final int bottom = reset ? 0 : original.bottomMargin;
            changed |= margins.topMargin != top || margins.bottomMargin != bottom;
            margins.topMargin = top;
            margins.bottomMargin = bottom;
        }
        if (params instanceof LinearLayout.LayoutParams) {
            final float weight = reset ? 0.0f : original.weight;
            changed |= ((LinearLayout.LayoutParams) params).weight != weight;
            ((LinearLayout.LayoutParams) params).weight = weight;
        }
        if (changed) {
            slotView.setLayoutParams(params);
        }
    }
}
