package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class EmojiTextViewHelper {

    public final TextViewAutoSizeHelper helper;
    public final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new TextViewAutoSizeHelper(textView);
    }

    public final InputFilter[] getFilters(InputFilter[] filters) {
        // Assumes helper.impl is a LifecycleScopes; any other type throws ClassCastException here
        // and in the two setters below.
        return ((LifecycleScopes) this.helper.impl).getFilters(filters);
    }

    /**
     * Reads the enabled flag from the view's style attributes and applies it through the callback
     * setter.
     */
    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = this.textView.getContext().obtainStyledAttributes(attrs, StyleableAttrs.textViewAttrs,
                defStyleAttr, 0);

        boolean enabled;
        try {
            // A missing attribute counts as enabled, so views that never set it keep the feature
            // on.
            boolean hasValue = array.hasValue(14);
            boolean value;
            if (hasValue) {
                value = array.getBoolean(14, true);
            } else {
                value = true;
            }

            enabled = value;
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws; the flag is
            // applied only afterwards.
            array.recycle();
        }

        this.setEnabledWithCallback(enabled);
    }

    public final void setEnabledState(boolean enabled) {
        ((LifecycleScopes) this.helper.impl).setEnabledState(enabled);
    }

    public final void setEnabledWithCallback(boolean enabled) {
        ((LifecycleScopes) this.helper.impl).setEnabledWithCallback(enabled);
    }
}
