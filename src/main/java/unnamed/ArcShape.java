/*
 * A Material shape path operation that appends an arc to a path that has already been transformed
 * by a matrix. The arc is bounded by a fixed rectangle and runs from startAngle through
 * sweepAngle.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.shape.ShapePath;

public final class ArcShape extends ShapePath.PathOperation {

    public float startAngle;
    public float sweepAngle;
    /**
     * Shared by all instances and refilled on each applyToPath call, so it carries no state
     * between calls.
     */
    public static final RectF tempRect = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public ArcShape(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void applyToPath(Matrix transform, Path path) {
        // The path is first moved back into untransformed space, so the rectangle and angles apply
        // in the shape's own coordinates; the transform is put back at the end.
        Matrix inverse = this.matrix;
        transform.invert(inverse);
        path.transform(inverse);
        RectF rect = tempRect;
        float left = this.left;
        float top = this.top;
        float right = this.right;
        float bottom = this.bottom;
        rect.set(left, top, right, bottom);
        float startAngle = this.startAngle;
        float sweepAngle = this.sweepAngle;
        // forceMoveTo is false, so the arc is joined to the path's current point by a line instead
        // of starting a new contour.
        path.arcTo(rect, startAngle, sweepAngle, false);
        path.transform(transform);
    }
}
