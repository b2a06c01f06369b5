/*
 * Connects auto-size limits to an AppCompatTextView: the max size goes to AppCompatTextView.e and
 * the min size to AppCompatTextView.a, each with the stored view.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewAutoSizeCallback extends TextViewAutoSizeHelper {
    public final AppCompatTextView textView;

    public TextViewAutoSizeCallback(AppCompatTextView appCompatTextView) {
        super(7, appCompatTextView);
        this.textView = appCompatTextView;
    }

    @Override
    public final void setMaxTextSize(int maxTextSize) {
        AppCompatTextView.e(this.textView, maxTextSize);
    }

    @Override
    public final void setMinTextSize(int minTextSize) {
        AppCompatTextView.a(this.textView, minTextSize);
    }
}
