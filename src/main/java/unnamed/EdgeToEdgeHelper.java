package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Keeps an edge-to-edge bottom sheet clear of the status bar: while the sheet's top edge lies under
 * the status bar, its content is padded down by the part that overlaps, and the padding is taken
 * away again as the sheet moves below it.
 */
public final class EdgeToEdgeHelper extends BottomSheetBehavior.BottomSheetCallback {
    public final View sheet;
    public final WindowInsetsCompat insets;
    public final int initialPaddingTop;
    public Window window;

    public EdgeToEdgeHelper(View sheet, WindowInsetsCompat insets) {
        this.sheet = sheet;
        this.insets = insets;
        this.initialPaddingTop = sheet.getPaddingTop();
    }

    /** A null window detaches the helper; otherwise the padding is applied at once. */
    public void setWindow(Window window) {
        this.window = window;
        if (window != null) {
            update(sheet);
        }
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        update(bottomSheet);
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        update(bottomSheet);
    }

    private void update(View bottomSheet) {
        int statusBarTop = insets.getSystemWindowInsetTop();
        int overlap = statusBarTop - bottomSheet.getTop();
        int paddingTop = overlap > 0 ? initialPaddingTop + overlap : initialPaddingTop;
        if (bottomSheet.getPaddingTop() != paddingTop) {
            bottomSheet.setPadding(bottomSheet.getPaddingLeft(), paddingTop, bottomSheet.getPaddingRight(), bottomSheet.getPaddingBottom());
        }
    }
}
