package unnamed;

import java.lang.reflect.Field;

/**
 * The base of the view helpers: the reflective View.mViewFlags field that ViewUtilsImpl uses on API
 * 28, looked up at most once (viewFlagsFieldFetched), null when absent.
 */
public class BaseViewUtils {
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;
}
