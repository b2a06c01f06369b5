/*
 * Forwards view bound and flag changes to a delegate chosen once by API level: ViewUtilsApi29 from
 * API 29, otherwise ViewUtilsImpl.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public abstract class ViewUtils {
    public static ViewUtilsImpl delegate;

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            delegate = new ViewUtilsApi29();
        } else {
            delegate = new ViewUtilsImpl();
        }
    }

    /**
     * Assigned in the later static block, which runs after the delegate block in source order.
     */
    public static final ViewProperty TRANSLATION_ALPHA;

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        delegate.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setVisibility(View view, int state) {
        delegate.setViewFlags(view, state);
    }

    static {
        TRANSLATION_ALPHA = new ViewProperty(9, Float.class, "translationAlpha");
        new ViewProperty(10, Rect.class, "clipBounds");
    }
}
