/*
 * A TouchDelegate that forwards touches in a hit rectangle to a delegate view. A press must start
 * inside the hit rectangle, and later move and up events keep going to the view while the press
 * lasts. The hit rectangle widened by the touch slop decides whether the finger still counts as
 * inside. Coordinates are shifted into the delegate's space, or moved to the view's center when
 * they fall outside the delegate bounds.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public final class ExpandedTouchDelegate extends TouchDelegate {

    /**
     * Set by a down inside hitRect and cleared by a cancel; up and move events are forwarded only
     * while it is true.
     */
    public boolean pressedInside;
    public final View delegateView;
    public final Rect delegateRect;
    public final Rect expandedHitRect;
    public final Rect hitRect;
    public final int touchSlop;

    public ExpandedTouchDelegate(View delegateView, Rect hitArea, Rect delegateArea) {
        super(hitArea, delegateView);
        this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
        this.hitRect = new Rect();
        this.expandedHitRect = new Rect();
        this.delegateRect = new Rect();
        this.hitRect.set(hitArea);
        this.expandedHitRect.set(hitArea);
        // Negative insets grow the rect: with a slop of 8 px, a 0,0 to 100,100 hit rect becomes
        // -8,-8 to 108,108.
        this.expandedHitRect.inset(-this.touchSlop, -this.touchSlop);
        this.delegateRect.set(delegateArea);
        this.delegateView = delegateView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean handled = true;
        boolean inside;

        // The cases follow MotionEvent action codes: 0 is down, 1 up, 2 move and 3 cancel.
        switch (event.getAction()) {
            case 0:
                if (this.hitRect.contains(x, y)) {
                    this.pressedInside = true;
                } else {
                    handled = false;
                }
                inside = true;
                break;
            case 1:
            case 2:
                // Check whether the touch is still within the slop-extended area
                handled = this.pressedInside;
                // inside turns false only while a press is active and the finger has left the
                // widened rect.
                inside = !(handled && !this.expandedHitRect.contains(x, y));
                break;
            case 3:
                // Clear the saved press and pass the cancel through
                handled = this.pressedInside;
                this.pressedInside = false;
                inside = true;
                break;
            default:
                handled = false;
                inside = true;
        }

        if (handled) {
            Rect bounds = this.delegateRect;
            View view = this.delegateView;

            if (inside && !bounds.contains(x, y)) {
                // Outside the delegate bounds, so deliver the touch at the view's center
                int width = view.getWidth();
                int height = view.getHeight();
                event.setLocation(width / 2, height / 2);
            } else {
                // This branch also runs when inside is false. Coordinates become relative to
                // delegateRect: (50,30) with left 20 and top 10 becomes (30,20).
                event.setLocation(x - bounds.left, y - bounds.top);
            }

            return view.dispatchTouchEvent(event);
        }

        return false;
    }
}
