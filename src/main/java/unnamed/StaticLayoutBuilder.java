/*
 * Collects StaticLayout settings in mutable fields with defaults set by the constructor, and build
 * turns them into a StaticLayout. build writes back to end and, for right-to-left single-line
 * text, to alignment, so a second call starts from those changed values.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;

public final class StaticLayoutBuilder {
    public final int width;
    public final TextPaint paint;
    public CharSequence text;
    public int end;
    public OpenHelperFactory delegate;
    public int maxLines;
    public float spacingAdd;
    public float spacingMultiplier;
    public int hyphenationFrequency;
    public Layout.Alignment alignment;
    public boolean rtl;
    public boolean includePad;
    public TextUtils.TruncateAt ellipsize;

    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        // end defaults to the full text length, which requires a non-null text at construction.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.spacingAdd = 0.0f;
        this.spacingMultiplier = 1.0f;
        // 1 is Layout.HYPHENATION_FREQUENCY_NORMAL; it is applied only when maxLines exceeds 1.
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (this.text == null) {
            this.text = "";
        }
        // A negative width is clamped to 0.
        int availableWidth = Math.max(0, this.width);
        CharSequence charSequence = this.text;
        int lines = this.maxLines;
        TextPaint textPaint = this.paint;
        if (lines == 1) {
            // Single-line text is ellipsized to the width before layout.
            charSequence = TextUtils.ellipsize(charSequence, textPaint, availableWidth, this.ellipsize);
        }
        // end is clamped to the possibly shortened text: if 20 characters ellipsize to 8, end
        // becomes 8.
        int textEnd = Math.min(charSequence.length(), this.end);
        this.end = textEnd;
        if (this.rtl && lines == 1) {
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence, 0, textEnd, textPaint, availableWidth);
        builder.setAlignment(this.alignment);
        builder.setIncludePad(this.includePad);
        builder.setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt truncateAt = this.ellipsize;
        if (truncateAt != null) {
            builder.setEllipsize(truncateAt);
        }
        builder.setMaxLines(this.maxLines);
        float add = this.spacingAdd;
        float multiplier = this.spacingMultiplier;
        // Line spacing is set only when it differs from the defaults of 0 extra and a 1.0
        // multiplier.
        if (add != 0.0f || multiplier != 1.0f) {
            builder.setLineSpacing(add, multiplier);
        }
        if (this.maxLines > 1) {
            builder.setHyphenationFrequency(this.hyphenationFrequency);
        }
        OpenHelperFactory openHelperFactory = this.delegate;
        if (openHelperFactory != null) {
            // Copies the break strategy of the TextInputLayout's edit text, so delegate's owner
            // must be a TextInputLayout whose getEditText is non-null.
            builder.setBreakStrategy(((TextInputLayout) openHelperFactory.owner).getEditText().getBreakStrategy());
        }
        return builder.build();
    }
}
