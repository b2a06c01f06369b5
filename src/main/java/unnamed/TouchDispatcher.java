package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import io.github.g00fy2.quickie.QRScannerActivity;

/**
 * The mode fixes the target's type. 0 expects an AlphaTarget, 1 a ScaleGestureDetector, and
 * anything else goes to the owner's static handler.
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchDispatcher(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                AlphaTarget alphaTarget = (AlphaTarget) obj;
                // Action 1 is ACTION_UP. The recent-release flag is cleared first when over 300 ms
                // passed since the last release or the difference is negative. onRelease then
                // runs, and the flag and timestamp are set again.
                if (motionEvent.getAction() == 1) {
                    long uptimeMillis = SystemClock.uptimeMillis() - alphaTarget.lastReleaseTime;
                    if (uptimeMillis < 0 || uptimeMillis > 300) {
                        alphaTarget.recentRelease = false;
                    }
                    alphaTarget.onRelease();
                    alphaTarget.recentRelease = true;
                    alphaTarget.lastReleaseTime = SystemClock.uptimeMillis();
                }
                // Returns false so the view still receives the event.
                return false;
            case 1:
                ScaleGestureDetector scaleGestureDetector = (ScaleGestureDetector) obj;
                int i2 = QRScannerActivity.J;
                scaleGestureDetector.onTouchEvent(motionEvent);
                // Consumes every event so the detector sees the whole gesture.
                return true;
            default:
                return com.sigmob.sdk.mraid2.s.s((com.sigmob.sdk.mraid2.s) obj, view, motionEvent);
        }
    }
}
