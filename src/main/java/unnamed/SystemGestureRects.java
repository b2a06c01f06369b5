/*
 * Holds per-type gesture and exclusion rectangles and insets for ten single-bit types, 1 to 512,
 * one array slot per type. The constructor fills the rectangle arrays from the window info.
 * setInsets records insets per type, and applyInsets later hands them to the subclass.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

public abstract class SystemGestureRects {
    /**
     * Ten slots, one per bit from 1 to 512.
     */
    public final Rect[][] gestureRects = new Rect[10][];
    public final Rect[][] exclusionRects = new Rect[10][];
    public final WindowInfo windowInfo;
    public Insets2[] insets;

    public abstract WindowInfo getWindowInfo();

    public abstract void applyVerticalInsets(Insets2 newInsets);

    public abstract void applyHorizontalInsets(Insets2 newInsets);

    public SystemGestureRects() {
        this(new WindowInfo());
    }

    public SystemGestureRects(WindowInfo info) {
        this.windowInfo = info;
        // Runs during construction, so the rectangle arrays are filled before any subclass
        // constructor body runs.
        populateRects(info);
    }

    public final void applyInsets() {
        Insets2[] typedInsets = this.insets;
        if (typedInsets != null) {
            // Slots 0 and 1 are read directly. An empty slot falls back to the window's insets for
            // type 1 or type 2, and the two are combined into a single call.
            Insets2 first = typedInsets[0];
            Insets2 second = typedInsets[1];
            WindowInfo info = this.windowInfo;
            if (second == null) {
                second = info.impl.getInsets(2);
            }
            Insets2 resolvedFirst = first == null ? info.impl.getInsets(1) : first;
            applyHorizontalInsets(Insets2.combine(resolvedFirst, second));
            // Types 16, 32 and 64 reach their hooks only when an inset was set for them; otherwise
            // the hook is skipped.
            Insets2 topInsets = this.insets[InsetTypes.indexOf(16)];
            if (topInsets != null) {
                onTopInsetsChanged(topInsets);
            }
            Insets2 leftInsets = this.insets[InsetTypes.indexOf(32)];
            if (leftInsets != null) {
                onLeftInsetsChanged(leftInsets);
            }
            Insets2 bottomInsets = this.insets[InsetTypes.indexOf(64)];
            if (bottomInsets != null) {
                onBottomInsetsChanged(bottomInsets);
            }
        }
    }

    public void onTopInsetsChanged(Insets2 newInsets) {
    }

    public void onLeftInsetsChanged(Insets2 newInsets) {
    }

    public void onBottomInsetsChanged(Insets2 newInsets) {
    }

    public void populateRects(WindowInfo info) {
        // walk every single-bit type from 1 to 512
        for (int i = 1; i <= 512; i <<= 1) {
            List rects = info.impl.getGestureRects(i);
            int index = InsetTypes.indexOf(i);
            Rect[][] gestureTarget = this.gestureRects;
            Rect[] rectArray = new Rect[rects.size()];
            gestureTarget[index] = (Rect[]) rects.toArray(rectArray);
            // Type 8 gets no exclusion rectangles, so its exclusionRects slot stays null.
            if (i != 8) {
                List exclusions = info.impl.getExclusionRects(i);
                Rect[][] exclusionTarget = this.exclusionRects;
                Rect[] exclusionArray = new Rect[exclusions.size()];
                exclusionTarget[index] = (Rect[]) exclusions.toArray(exclusionArray);
            }
        }
    }

    public void setInsets(int insetsSides, Insets2 newInsets) {
        if (this.insets == null) {
            // Created on first use, so applyInsets does nothing until some insets have been set.
            this.insets = new Insets2[10];
        }
        for (int i = 1; i <= 512; i <<= 1) {
            // Each set bit stores the same insets. Example: sides 3 (1|2) fills the slots for
            // types 1 and 2.
            if ((insetsSides & i) != 0) {
                this.insets[InsetTypes.indexOf(i)] = newInsets;
            }
        }
    }
}
