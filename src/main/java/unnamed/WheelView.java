package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky wheel: one segment per prize, segment i centred at i * (360 / count) degrees clockwise
 * from the pointer at the top when the wheel's angle is 0. The angle turns the whole wheel
 * clockwise; the selected segment is drawn highlighted.
 */
public final class WheelView extends View {
    public final List segments = new ArrayList();
    public ValueAnimator animator;
    public float angle;
    public int selectedIndex = -1;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path pointer = new Path();

    public WheelView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Whether the system lets animators run (off when the user turned animations off). */
    public static boolean animationsEnabled() {
        // The system setting is read from Android 8.0 (API 26) on; before that animators always run.
        return android.os.Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled();
    }

    /** Stops a running spin or stop animation, leaving the angle where it is. */
    public final void cancelAnimation() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    /** The segments become the given prizes, in order. */
    public final void setPrizes(List prizes) {
        segments.clear();
        segments.addAll(prizes);
        if (selectedIndex >= segments.size()) {
            selectedIndex = -1;
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float radius = size / 2.0f - 12 * density;
        if (radius <= 0) {
            return;
        }
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int count = segments.size();
        canvas.save();
        canvas.rotate(angle, cx, cy);
        if (count == 0) {
            fillPaint.setColor(0xFFE3DDF1);
            canvas.drawCircle(cx, cy, radius, fillPaint);
        } else {
            float sweep = 360.0f / count;
            textPaint.setTextSize(14 * density);
            for (int i = 0; i < count; i++) {
                int color = i == selectedIndex ? 0xFFE6C487 : (i % 2 == 0 ? 0xFF6552DC : 0xFFECE8FB);
                fillPaint.setColor(color);
                // Segment i is centred on i * sweep, measured clockwise from the top.
                canvas.drawArc(bounds, -90.0f + i * sweep - sweep / 2.0f, sweep, true, fillPaint);
                canvas.save();
                canvas.rotate(i * sweep, cx, cy);
                textPaint.setColor(i == selectedIndex ? 0xFF1C2540 : (i % 2 == 0 ? 0xFFFFFFFF : 0xFF6552DC));
                Prize prize = (Prize) segments.get(i);
                canvas.drawText(prize.coins + " 币", cx, cy - radius * 0.68f, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();
        // The pointer stays at the top while the wheel turns beneath it.
        pointer.reset();
        pointer.moveTo(cx - 10 * density, cy - radius - 10 * density);
        pointer.lineTo(cx + 10 * density, cy - radius - 10 * density);
        pointer.lineTo(cx, cy - radius + 8 * density);
        pointer.close();
        fillPaint.setColor(0xFF9C6B17);
        canvas.drawPath(pointer, fillPaint);
    }
}
