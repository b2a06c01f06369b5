/*
 * PopupWindow subclass that exposes the four-argument styled constructor and routes the anchored
 * update straight to the platform implementation.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupWindowWrapper extends PopupWindow {
    public PopupWindowWrapper(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyle) {
        super(context, attributeSet, defStyleAttr, defStyle);
    }

    /**
     * Adds no behavior; the call reaches PopupWindow.update unchanged.
     */
    @Override
    public void update(View view, int x, int y, int width, int height) {
        super.update(view, x, y, width, height);
    }
}
