/*
 * Corner style that adds a quarter arc sweeping from 180 to 270 degrees to the path builder. It
 * then leaves the builder facing 270 degrees with its end point set to the arc's finishing point.
 */
package unnamed;

import java.util.ArrayList;

public final class ArcCorner extends CornerStyle {
    @Override
    public final void getCornerPath(PathBuilder shapePath, float f, float f2) {
        // The radius is size times the interpolation factor. For example, f=10 and f2=0.5 give
        // radius 5 and a 10x10 arc bounding box.
        float f3 = f * f2;
        shapePath.angle(f3, 180.0f, 90.0f);
        float f4 = f3 * 2.0f;
        ArcShape arcShape = new ArcShape(0.0f, 0.0f, f4, f4);
        arcShape.startAngle = 180.0f;
        arcShape.sweepAngle = 90.0f;
        ((ArrayList) shapePath.shapes).add(arcShape);
        ArcOperation arcOperation = new ArcOperation(arcShape);
        shapePath.setAngle(180.0f);
        ((ArrayList) shapePath.operations).add(arcOperation);
        shapePath.angle = 270.0f;
        float f5 = f4 + 0.0f;
        float f6 = 0.5f * f5;
        float f7 = (f5 - 0.0f) / 2.0f;
        // The end point is the top of the bounding oval. With a box width of 10, the centre is at
        // 5 and the radius is 5; cos 270 is about 0 and sin 270 is -1, giving about (5, 0).
        shapePath.endX = (((float) Math.cos(Math.toRadians(270.0d))) * f7) + f6;
        shapePath.endY = (f7 * ((float) Math.sin(Math.toRadians(270.0d)))) + f6;
    }
}
