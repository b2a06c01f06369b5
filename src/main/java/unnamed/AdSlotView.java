package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** The place on the welfare page where the sign-in ad is shown; empty until an ad fills it. */
public final class AdSlotView extends FrameLayout {
    public AdSlotView(Context context) {
        super(context);
    }
}
