/*
 * Forwards touches that land outside a dialog's content area to the dialog as outside touches, and
 * lets touches inside pass through. The content bounds are recomputed on every touch from the
 * content view's position plus the left and top offsets captured from the dialog rect at
 * construction.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {

    public final int left;
    public final int top;
    /**
     * The scaled window touch slop for the dialog's context, read once at construction.
     */
    public final int touchSlop;
    public final Dialog dialog;

    public OutsideTouchListener(Dialog dialog, Rect dialogBounds) {
        this.dialog = dialog;
        this.left = dialogBounds.left;
        this.top = dialogBounds.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        // The content position is relative to the touched view, so the dialog inset is added. For
        // example, content left 0, inset left 24 and width 300 give an x range of 24 to 324.
        int contentLeft = content.getLeft() + left;
        int contentRight = content.getWidth() + contentLeft;
        int contentTop = content.getTop() + top;
        int contentBottom = content.getHeight() + contentTop;
        RectF bounds = new RectF(contentLeft, contentTop, contentRight, contentBottom);

        if (bounds.contains(event.getX(), event.getY())) { // inside
            // Returning false leaves inside touches to normal view handling.
            return false;
        } else { // outside
            // Works on a copy so the original event passed to this listener stays unchanged.
            MotionEvent canceledEvent = MotionEvent.obtain(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                canceledEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }

            // Before Android P the copy becomes a DOWN event at -(slop + 1) on both axes, so the
            // dialog sees a press beyond its window's slop. For example, a slop of 16 places it at
            // (-17, -17).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Move the event outside the window's touch slop
                canceledEvent.setAction(MotionEvent.ACTION_DOWN);
                float outside = -touchSlop - 1;
                canceledEvent.setLocation(outside, outside);
            }

            view.performClick();
            // The dialog's own handling of the rewritten event decides whether the touch counts as
            // consumed.
            return dialog.onTouchEvent(canceledEvent);
        }
    }
}
