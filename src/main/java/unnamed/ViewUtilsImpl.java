/*
 * Sets a view's bounds and transition visibility through platform methods. Static flags record a
 * missing method so it is not tried again in the same process. On API 28, visibility is written
 * straight into View's mViewFlags field by reflection instead.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class ViewUtilsImpl extends BaseViewUtils {
    public static boolean hasMatrixSetter = true;
    public static boolean hasGroupMatrixSetter = true;
    public static boolean hasLeftTopSetter = true;
    public static boolean hasFlagsSetter = true;

    public void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        if (hasLeftTopSetter) {
            try {
                v.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError ignored){
                    hasLeftTopSetter = false;
            }
        }
    }

    public void setViewFlags(View view, int visibility) {
        if (Build.VERSION.SDK_INT == 28) {
            // The field lookup runs once. The fetched flag is set even when the field is absent,
            // so a missing field is never looked up again.
            if (!BaseViewUtils.viewFlagsFieldFetched) {
                try {
                    BaseViewUtils.viewFlagsField = View.class.getDeclaredField("mViewFlags");
                    BaseViewUtils.viewFlagsField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                BaseViewUtils.viewFlagsFieldFetched = true;
            }
            Field field = BaseViewUtils.viewFlagsField;
            if (field != null) {
                try {
                    int i = field.getInt(view);
                    // -13 is ~12, which clears the INVISIBLE (4) and GONE (8) bits before
                    // visibility is OR-ed in. So flags holding GONE with visibility 0 end up
                    // visible.
                    BaseViewUtils.viewFlagsField.setInt(view, (i & (-13)) | visibility);
                } catch (IllegalAccessException ignored) {
                }
                return;
            }
            return;
        }
        if (hasFlagsSetter) {
            try {
                view.setTransitionVisibility(visibility);
            } catch (NoSuchMethodError ignored) {
                hasFlagsSetter = false;
            }
        }
    }
}
