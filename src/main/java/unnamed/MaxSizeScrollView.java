/*
 * ScrollView whose height is capped at a fraction of the screen height and, optionally, at a dp
 * limit; it rewrites the height spec before normal measuring.
 */
package unnamed;

import android.app.Activity;
import android.widget.ScrollView;

public final class MaxSizeScrollView extends ScrollView {

    public final float heightRatio;

    public final int maxHeightDp;

    public MaxSizeScrollView(Activity host, float heightRatio, int maxHeightDp) {
        super(host);
        this.heightRatio = heightRatio;
        this.maxHeightDp = maxHeightDp;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int scrnXHeight = getResources().getDisplayMetrics().heightPixels;
        int currMaxHeight = (int) (scrnXHeight * heightRatio);

        // Integer.MAX_VALUE means there is no dp limit. Example: a 2000 px screen, ratio 0.5 and
        // 300 dp at density 3 give min(1000, 900) = 900 px.
        if (maxHeightDp < Integer.MAX_VALUE) {
            float density = getResources().getDisplayMetrics().density;
            currMaxHeight = Math.min(currMaxHeight, (int) (maxHeightDp * density));
        }

        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED parent spec carries no usable size, so the cap alone is used; otherwise
        // the smaller of the parent size and the cap is taken, always passed as AT_MOST.
        int defaultHeightMod = (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) ? Math.min(defaultHeight, currMaxHeight) : currMaxHeight;

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(defaultHeightMod, MeasureSpec.AT_MOST));
    }
}
