/*
 * Creates AppCompat versions of common widgets and, for any other name, builds a View by
 * reflection. Reflected (Context, AttributeSet) constructors are cached in a static map shared by
 * every instance and keyed by the bare name, so each name is resolved once. The reflective call
 * passes this instance's two-slot constructorArgs, whose order matches constructorSignature.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.SimpleArrayMap;

import com.benben.tuopeng.rocket.R;

import java.lang.reflect.Constructor;

public class ViewInflater {
    public static final Class<?>[] constructorSignature = {Context.class, AttributeSet.class};
    public static final int[] onClickAttrs = {android.R.attr.onClick};
    public static final int[] accessibilityHeadingAttrs = {android.R.attr.accessibilityHeading};
    public static final int[] accessibilityPaneTitleAttrs = {android.R.attr.accessibilityPaneTitle};
    public static final int[] screenReaderFocusableAttrs = {android.R.attr.screenReaderFocusable};
    public static final String[] widgetPrefixes = {"android.widget.", "android.view.", "android.webkit."};
    public static final SimpleArrayMap constructorCache = new SimpleArrayMap(0);
    public final Object[] constructorArgs = new Object[2];

    public AppCompatAutoCompleteTextView createAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        // Unlike the other factory methods, this one passes autoCompleteTextViewStyle as the
        // default style attribute.
        return new AppCompatAutoCompleteTextView(context, attributeSet, R.attr.autoCompleteTextViewStyle);
    }

    public AppCompatButton createButton(Context context, AttributeSet attributeSet) {
        return new AppCompatButton(context, attributeSet);
    }

    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attributeSet) {
        return new AppCompatCheckBox(context, attributeSet);
    }

    public AppCompatEditText createEditText(Context context, AttributeSet attributeSet) {
        return new AppCompatEditText(context, attributeSet);
    }

    public AppCompatTextView createTextView(Context context, AttributeSet attributeSet) {
        return new AppCompatTextView(context, attributeSet);
    }

    public final View createView(Context context, String str, String str2) {
        SimpleArrayMap entryMap = constructorCache;
        // The cache key omits the prefix, so once "TextView" is cached through "android.widget.",
        // a later call with another prefix reuses that constructor.
        Constructor constructor = (Constructor) entryMap.get(str);
        try {
            if (constructor == null) {
                // Prefix plus name gives the class, e.g. "android.widget." and "TextView" give
                // "android.widget.TextView"; a null prefix uses the name alone.
                constructor = Class.forName(str2 != null ? str2.concat(str) : str, false, context.getClassLoader())
                        .asSubclass(View.class).getConstructor(constructorSignature);
                // Only successful lookups are cached, so a failing name is resolved again on every
                // call.
                entryMap.put(str, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(this.constructorArgs);
        } catch (Exception unused) {
            return null;
        }
    }
}
