/*
 * Frame layout that measures itself as a square, with a side equal to the offered width capped at
 * dialog.dp(360).
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class SquareFrameLayout extends FrameLayout {
    public final LuckyWheelDialog dialog;

    public SquareFrameLayout(LuckyWheelDialog luckyWheelDialog, Context context) {
        super(context);
        this.dialog = luckyWheelDialog;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        // The height spec is ignored. If dp(360) returns 1080, a width of 1200 gives 1080x1080,
        // while a width of 800 gives 800x800.
        int size = View.MeasureSpec.getSize(widthSpec);
        int dp = this.dialog.dp(360);
        if (size > dp) {
            size = dp;
        }
        // 1073741824 is MeasureSpec.EXACTLY, so FrameLayout measures to exactly this side in both
        // directions.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        super.onMeasure(makeMeasureSpec, View.MeasureSpec.makeMeasureSpec(size, 1073741824));
    }
}
