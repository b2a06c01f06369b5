/*
 * When the exchange sheet is shown, this makes the bottom sheet frame's background transparent and
 * opens the sheet straight to its expanded state.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final RocketExchangeSheet dialog;

    public BottomSheetShowListener(RocketExchangeSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        RocketExchangeSheet sheet = (RocketExchangeSheet) dialog;
        FrameLayout bottomSheet = (FrameLayout) sheet.findViewById(R.id.design_bottom_sheet);
        // The frame is looked up by the Material bottom sheet's own id. If the layout has no such
        // frame, neither the background nor the state is touched.
        if (bottomSheet != null) {
            // Make the sheet container background transparent
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
            
            // The behavior is read from the frame's layout params, so the frame must belong to a
            // layout that carries a BottomSheetBehavior.
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            // Request to expand fully upon showing
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
