package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/**
 * Copies of library internals that stood in ViewUtilsImpl: androidx.transition's hidden-API matrix
 * setters, reached through the library's private per-API helpers (ViewMatrixCompat). Nothing calls
 * them (ViewUtils uses only setLeftTopRightBottom and setViewFlags), so this file is kept out of the
 * build (left out); it holds their lines unchanged, moved from ViewUtilsImpl.
 */
class ViewUtilsImplLibraryParts extends BaseViewUtils {
    public void setViewMatrix(View view, Matrix matrix) {
        if (hasMatrixSetter) {
            try {
                ViewMatrixCompat.applyViewMatrix(view, matrix);
            } catch (NoSuchMethodError ignored){
                 hasMatrixSetter = false;
            }
        }
    }

    public void setGroupMatrix(ViewGroup group, Matrix matrix) {
        if (hasGroupMatrixSetter) {
            try {
                ViewMatrixCompat.applyGroupMatrix(group, matrix);
            } catch (NoSuchMethodError ignored){
                    hasGroupMatrixSetter = false;
            }
        }
    }
}
