/*
 * Draws one straight edge of a shadow. The strip is as long as the segment between the start and
 * end points and as tall as the elevation. It is filled with the painter's gradient, then rotated
 * and translated onto the segment's end point.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class LinearGradientShadowPath extends ShadowPath {
    public final float endX;
    public final float endY;
    public final ShadowPoint start;

    public LinearGradientShadowPath(ShadowPoint point, float endX, float endY) {
        this.start = point;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * Degrees from atan of the slope, within -90..90. For example, start (0,0) and end (3,4) give
     * atan(4/3) ≈ 53.13, and a vertical segment gives 90.
     */
    public final float getAngle() {
        return (float) Math.toDegrees(Math.atan((double) ((this.start.y - this.endY) / (this.start.x - this.endX))));
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter renderer, int shadowElevation, Canvas canvas) {
        Shader.TileMode clamp = Shader.TileMode.CLAMP;
        float length = ((float) Math.hypot(this.start.y - this.endY, this.start.x - this.endX));
        RectF rect = new RectF(0.0f, 0.0f, length, 0.0f);
        Matrix shadowMatrix = this.transform;
        shadowMatrix.set(matrix);
        shadowMatrix.preTranslate(this.endX, this.endY);
        shadowMatrix.preRotate(getAngle());
        renderer.getClass();
        // For elevation e and the example length 5, the rectangle becomes (0, -e, 5, 0), lying
        // above the local axis.
        rect.bottom += (float) shadowElevation;
        rect.offset(0.0f, (float) (-shadowElevation));
        int[] colors = ShadowPainter.colors;
        colors[0] = renderer.endColor;
        colors[1] = renderer.middleColor;
        colors[2] = renderer.startColor;
        Paint paint = renderer.paint;
        float left = rect.left;
        float top = rect.top;
        LinearGradient linearGradient = new LinearGradient(left, top, left, rect.bottom, ShadowPainter.colors, ShadowPainter.positions, clamp);
        paint.setShader(linearGradient);
        canvas.save();
        canvas.concat(shadowMatrix);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }
}
