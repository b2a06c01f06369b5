package unnamed;

import android.view.View;

/** The view helper for API 29 and newer, where View has these setters as public API. */
public class ViewUtilsApi29 extends ViewUtilsImpl {
    @Override
    public void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        v.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public void setViewFlags(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
