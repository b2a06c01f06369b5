/*
 * Wraps the emoji2 EmojiTextViewHelper for one TextView and forwards enabling and filter requests
 * to it. It reads the emojiCompatEnabled attribute from the AppCompatTextView styleable, using
 * true when the attribute is absent.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;

public final class EmojiTextViewHelper {

    public final androidx.emoji2.viewsintegration.EmojiTextViewHelper helper;
    public final TextView textView;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView);
    }

    public final InputFilter[] getFilters(InputFilter[] filters) {
        // The emoji2 view helper adds its emoji filter here and turns it on and off in the setters.
        return this.helper.getFilters(filters);
    }

    /**
     * Meant to run with the view's construction attributes; the TypedArray is recycled in finally
     * even if reading throws.
     */
    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = this.textView.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatTextView,
                defStyleAttr, 0);

        boolean enabled;
        try {
            boolean hasValue = array.hasValue(R.styleable.AppCompatTextView_emojiCompatEnabled);
            boolean value;
            if (hasValue) {
                value = array.getBoolean(R.styleable.AppCompatTextView_emojiCompatEnabled, true);
            } else {
                value = true;
            }

            enabled = value;
        } finally {
            array.recycle();
        }

        this.setEnabledWithCallback(enabled);
    }

    /**
     * This method and setEnabledWithCallback both only forward to setEnabled on the wrapped
     * helper.
     */
    public final void setEnabledState(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    public final void setEnabledWithCallback(boolean enabled) {
        this.helper.setEnabled(enabled);
    }
}
