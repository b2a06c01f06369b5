/*
 * Base for transforms that apply a matrix to a path. Each instance owns a Matrix, and subclasses
 * implement applyTo.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathTransform {
    public final Matrix matrix = new Matrix();

    public PathTransform() {
    }

    public abstract void applyTo(Matrix matrix, Path path);
}
