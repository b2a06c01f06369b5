/*
 * An abstract ConstraintHelper that reads two flags from its layout attributes. When attached to a
 * ConstraintLayout, it copies its own visibility onto the views it references and adds its
 * elevation to theirs. Changes to its visibility or elevation, and every pre-layout pass, call
 * applyLayoutFeatures on the parent. Subclasses supply updateLayoutConstraints.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.core.widgets.VirtualLayout;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.benben.tuopeng.rocket.R;

public abstract class ReferencedViewHelper extends ConstraintHelper {

    public ReferencedViewHelper(Context context) {
        super(context);
    }

    public ReferencedViewHelper(Context context,
                                AttributeSet attrs) {
        super(context,
                attrs);
    }

    public ReferencedViewHelper(Context context,
                                AttributeSet attrs,
                                int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr);
    }

    /**
     * Both flags start false and are set only in init, so a helper made without attributes never
     * pushes visibility or elevation.
     */
    public boolean useVisibility;
    public boolean useElevation;

    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ConstraintLayout_Layout);
            // Only attributes present in the XML are listed. A flag is set by the attribute's
            // presence alone, since its value is never read.
            final int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = a.getIndex(i);
                if (attr == 6) {
                    useVisibility = true;
                } else if (attr == 22) {
                    useElevation = true;
                }
            }
            // The TypedArray is recycled only after the last getIndex call, and it must not be
            // used after this.
            a.recycle();
        }

    }

    @Override
    public final void updatePreLayout(ConstraintLayout container) {
        applyLayoutFeatures(container);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Nothing is applied unless a flag is set and the parent is a ConstraintLayout.
        if (useVisibility || useElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout container = (ConstraintLayout) parent;
                int visibility = getVisibility();
                float elevation = getElevation();
                // Apply this helper's visibility and elevation to every referenced view
                for (int i = 0; i < mCount; i++) {
                    int id = mIds[i];
                    // IDs that do not resolve to a view in the container are skipped.
                    View target = container.getViewById(id);
                    if (target != null) {
                        if (useVisibility) {
                            target.setVisibility(visibility);
                        }
                        if (useElevation && elevation > 0) {
                            // Elevation is added to the target's current translationZ rather than
                            // replacing it. For example, translationZ 2 with elevation 4 gives 6.
                            // An elevation of zero or less leaves it unchanged.
                            target.setTranslationZ(target.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // After the state change, applyLayoutFeatures is re-run on the parent, but only when that parent is a
        // ConstraintLayout.
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            applyLayoutFeatures((ConstraintLayout) parent);
        }
    }

    /**
     * Same rule as setVisibility: after the change, applyLayoutFeatures is re-run only when the
     * parent is a ConstraintLayout.
     */
    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ConstraintLayout) {
            applyLayoutFeatures((ConstraintLayout) parent);
        }
    }

    public abstract void updateLayoutConstraints(VirtualLayout widget, int widthSpec, int heightSpec);
}
