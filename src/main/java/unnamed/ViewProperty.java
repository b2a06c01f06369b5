package unnamed;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

/**
 * A view property of ViewUtils by kind: 9 the transition alpha (a Float), 10 the clip bounds (a
 * Rect).
 */
public final class ViewProperty extends Property<View, Object> {
    public final int kind;

    @SuppressWarnings("unchecked")
    public ViewProperty(int kind, Class type, String name) {
        super(type, name);
        this.kind = kind;
    }

    @Override
    public Object get(View view) {
        if (kind == 9) {
            return view.getTransitionAlpha();
        }
        return view.getClipBounds();
    }

    @Override
    public void set(View view, Object value) {
        if (kind == 9) {
            view.setTransitionAlpha((Float) value);
        } else {
            view.setClipBounds((Rect) value);
        }
    }
}
