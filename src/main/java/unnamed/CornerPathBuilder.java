/*
 * Builds the outline path of a rectangle-based shape with four corners and four edges. A first
 * pass shapes each corner from its treatment and size, and places it with a matrix that translates
 * to a bounds corner and rotates by a multiple of 90 degrees. An edge matrix is anchored at each
 * corner's end point. A second pass chains corner, edge, next corner into one path, sending edges
 * that meet a corner into a separate path that is unioned in at the end. An optional listener
 * receives copies of each corner and edge's operations with their matrices, for shadow drawing.
 * All scratch paths, points and matrices are instance fields, so one instance must not build two
 * paths at once.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import java.util.ArrayList;
import java.util.BitSet;

public final class CornerPathBuilder {
   /**
    * Index 0 is the top-right corner, 1 bottom-right, 2 bottom-left and 3 top-left, and the three
    * arrays share this indexing.
    */
   public final CornerPath[] cornerPaths = new CornerPath[4];
   public final Matrix[] cornerMatrices = new Matrix[4];
   public final Matrix[] edgeMatrices = new Matrix[4];
   public final PointF tmpPoint = new PointF();
   public final Path edgePath;
   public final Path clipPath;
   public final CornerPath edgeShape;
   public final float[] tmpPoints;
   public final float[] tmpOutPoints;
   public final Path cornerPathTmp;
   public final Path intersectPath;
   /**
    * Set true in the constructor and never changed, so the overlap check in buildPath always runs.
    */
   public final boolean enabled;

   public CornerPathBuilder() {
      this.edgePath = new Path();
      this.clipPath = new Path();
      this.edgeShape = new CornerPath();
      this.tmpPoints = new float[2];
      this.tmpOutPoints = new float[2];
      this.cornerPathTmp = new Path();
      this.intersectPath = new Path();
      this.enabled = true;

      for (int index = 0; index < 4; ++index) {
         this.cornerPaths[index] = new CornerPath();
         this.cornerMatrices[index] = new Matrix();
         this.edgeMatrices[index] = new Matrix();
      }

   }

   // The main thread shares one instance; other threads get a fresh one.
   public static CornerPathBuilder getInstance() {
      return Looper.getMainLooper().getThread() == Thread.currentThread() ? CornerPathBuilderHolder.INSTANCE : new CornerPathBuilder();
   }

   public final void buildPath(MaterialShapeModel model, float[] cornerSizes, float interpolation, RectF bounds, Base64Encoder listener, Path path) {
      // The caller's path is cleared first, so it receives only this outline.
      path.rewind();
      Path edgePath = this.edgePath;
      edgePath.rewind();
      Path clipPath = this.clipPath;
      clipPath.rewind();
      // The clip path is the plain bounds rectangle, used below to subtract from edge geometry.
      clipPath.addRect(bounds, Path.Direction.CW);

      float[] points = this.tmpPoints;
      for (int index = 0; index < 4; ++index) {
         CornerSize cornerSize;
         if (cornerSizes == null) {
            if (index == 1) {
               cornerSize = model.cornerSize1;
            } else if (index == 2) {
               cornerSize = model.cornerSize2;
            } else if (index == 3) {
               cornerSize = model.cornerSize3;
            } else {
               cornerSize = model.cornerSize0;
            }
         } else {
            // Explicit sizes override the model's sizes and must have at least four entries, read
            // by corner index.
            cornerSize = new AbsoluteCornerSize(cornerSizes[index]);
         }

         CornerTreatment treatment;
         if (index == 1) {
            treatment = model.cornerTreatment1;
         } else if (index == 2) {
            treatment = model.cornerTreatment2;
         } else if (index == 3) {
            treatment = model.cornerTreatment3;
         } else {
            treatment = model.cornerTreatment0;
         }

         CornerPath cornerPath = this.cornerPaths[index];
         treatment.applyCorner(cornerPath, interpolation, cornerSize.computeSize(bounds));
         // Rotation per corner is ((index + 1) % 4) * 90. For example, index 0 gives 90, index 2
         // gives 270 and index 3 gives 0, which turns each corner's local shape to face its own
         // corner.
         float angle = (float)((index + 1) % 4 * 90);
         this.cornerMatrices[index].reset();
         PointF corner = this.tmpPoint;
         if (index == 1) {
            corner.set(bounds.right, bounds.bottom);
         } else if (index == 2) {
            corner.set(bounds.left, bounds.bottom);
         } else if (index == 3) {
            corner.set(bounds.left, bounds.top);
         } else {
            corner.set(bounds.right, bounds.top);
         }

         this.cornerMatrices[index].setTranslate(corner.x, corner.y);
         this.cornerMatrices[index].preRotate(angle);
         cornerPath = this.cornerPaths[index];
         points[0] = cornerPath.x;
         points[1] = cornerPath.y;
         this.cornerMatrices[index].mapPoints(points);
         this.edgeMatrices[index].reset();
         // The edge starts where this corner's shape ends, mapped into bounds coordinates, and
         // keeps the corner's rotation.
         this.edgeMatrices[index].setTranslate(points[0], points[1]);
         this.edgeMatrices[index].preRotate(angle);
      }

      for (int index = 0; index < 4; ++index) {
         CornerPath cornerPath = this.cornerPaths[index];
         points[0] = 0.0F;
         points[1] = cornerPath.length;
         this.cornerMatrices[index].mapPoints(points);
         if (index == 0) {
            // The first corner's start opens the contour. Later corners are joined by a line from
            // where the previous edge ended.
            path.moveTo(points[0], points[1]);
         } else {
            path.lineTo(points[0], points[1]);
         }

         this.cornerPaths[index].appendTo(this.cornerMatrices[index], path);
         if (listener != null) {
            CornerPath shadowSource = this.cornerPaths[index];
            Matrix matrix = this.cornerMatrices[index];
            PathCollector collector = (PathCollector)listener.target;
            BitSet flags = collector.enabled;
            // Bits 0 to 3 track corners and bits 4 to 7 track edges. Clearing a bit records that
            // its shadow path has been supplied.
            flags.set(index, false);
            ShadowPath[] cornerShadows = collector.cornerShadows;
            shadowSource.addOperations(shadowSource.operations);
            Matrix transform = new Matrix(matrix);
            ArrayList operations = new ArrayList<>((ArrayList)shadowSource.operationList);
            cornerShadows[index] = new TransformedPath(operations, transform);
         }

         int next = (index + 1) % 4;
         cornerPath = this.cornerPaths[index];
         points[0] = cornerPath.x;
         points[1] = cornerPath.y;
         this.cornerMatrices[index].mapPoints(points);
         CornerPath nextCorner = this.cornerPaths[next];
         float[] outPoints = this.tmpOutPoints;
         outPoints[0] = 0.0F;
         outPoints[1] = nextCorner.length;
         this.cornerMatrices[next].mapPoints(outPoints);
         // Edge length is the distance from this corner's end to the next corner's start, less
         // 0.001, and never negative. For example, a 10-unit gap gives 9.999.
         float edgeLength = Math.max((float)Math.hypot(points[0] - outPoints[0], points[1] - outPoints[1]) - 0.001F, 0.0F);
         cornerPath = this.cornerPaths[index];
         points[0] = cornerPath.x;
         points[1] = cornerPath.y;
         this.cornerMatrices[index].mapPoints(points);
         if (index != 1 && index != 3) {
            Math.abs(bounds.centerY() - points[1]);
         } else {
            Math.abs(bounds.centerX() - points[0]);
         }

         CornerPath edgeShape = this.edgeShape;
         edgeShape.reset(0.0F, 270.0F, 0.0F);
         (index != 1 ? index != 2 ? index != 3 ? model.edgeTreatment0 : model.edgeTreatment3 : model.edgeTreatment2 : model.edgeTreatment1).getClass();
         edgeShape.lineTo(edgeLength, 0.0F);
         Path edgeTmp = this.cornerPathTmp;
         edgeTmp.reset();
         edgeShape.appendTo(this.edgeMatrices[index], edgeTmp);
         // An edge that overlaps either neighbouring corner is drawn into the separate edge path.
         // Otherwise it goes straight into the outline.
         if (this.enabled && (this.isCornerVisible(edgeTmp, index) || this.isCornerVisible(edgeTmp, next))) {
            edgeTmp.op(edgeTmp, clipPath, Path.Op.DIFFERENCE);
            points[0] = 0.0F;
            points[1] = edgeShape.length;
            this.edgeMatrices[index].mapPoints(points);
            edgePath.moveTo(points[0], points[1]);
            edgeShape.appendTo(this.edgeMatrices[index], edgePath);
         } else {
            edgeShape.appendTo(this.edgeMatrices[index], path);
         }

         if (listener != null) {
            Matrix matrix = this.edgeMatrices[index];
            PathCollector collector = (PathCollector)listener.target;
            collector.enabled.set(index + 4, false);
            ShadowPath[] edgeShadows = collector.edgeShadows;
            edgeShape.addOperations(edgeShape.operations);
            Matrix transform = new Matrix(matrix);
            ArrayList operations = new ArrayList<>((ArrayList)edgeShape.operationList);
            edgeShadows[index] = new TransformedPath(operations, transform);
         }
      }

      path.close();
      edgePath.close();
      // The union runs only when at least one edge was routed into the edge path.
      if (!edgePath.isEmpty()) {
         path.op(edgePath, Path.Op.UNION);
      }

   }

   // Intersects the given path with the corner at the index, leaving the intersection in the given path.
   public final boolean isCornerVisible(Path path, int index) {
      Path cornerPath = this.intersectPath;
      cornerPath.reset();
      this.cornerPaths[index].appendTo(this.cornerMatrices[index], cornerPath);
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      cornerPath.computeBounds(bounds, true);
      path.op(cornerPath, Path.Op.INTERSECT);
      path.computeBounds(bounds, true);
      return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
   }
}
