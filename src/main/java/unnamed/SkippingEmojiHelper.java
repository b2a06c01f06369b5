/*
 * Emoji support wrapper for a TextView. It hands filters, transformation methods, enabling and
 * all-caps to an EmojiHelperDelegate only while zf0.k is non-null. When zf0.k is null, it returns
 * the inputs unchanged and skips the delegate's logic.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class SkippingEmojiHelper extends LifecycleScopes {
    
    public final EmojiHelperDelegate helper;

    public SkippingEmojiHelper(TextView view) {
        this.helper = new EmojiHelperDelegate(view);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (!(zf0.k != null)) {
            return filters;
        } else {
            return this.helper.getFilters(filters);
        }
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        if (!(zf0.k != null)) {
            return transformationMethod;
        } else {
            return this.helper.wrapTransformationMethod(transformationMethod);
        }
    }

    @Override
    public final boolean isAllCaps() {
        // Read straight from the delegate field, so it reflects setAllCaps whichever branch stored
        // it.
        return this.helper.allCaps;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (!(zf0.k != null)) {
            // When the check fails, the enabled state is dropped, not remembered for later.
            return;
        }

        EmojiHelperDelegate helper = this.helper;
        helper.setEnabled(enabled);
    }

    @Override
    public final void setAllCaps(boolean allCaps) {
        if (!(zf0.k != null)) {
            // The flag is still recorded on the delegate without calling its setter, so isAllCaps
            // stays accurate.
            this.helper.allCaps = allCaps;
        } else {
            EmojiHelperDelegate helper = this.helper;
            helper.setAllCaps(allCaps);
        }

    }
}
