/*
 * Extends Lottie's Content with a call that takes a rect, matrix and flag, and a draw call taking
 * a canvas, matrix and int.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.animation.content.Content;

public interface CanvasDrawer extends Content {
	void applyTransform(RectF rect, Matrix matrix, boolean bl);

	void draw(Canvas canvas, Matrix matrix, int n);
}
