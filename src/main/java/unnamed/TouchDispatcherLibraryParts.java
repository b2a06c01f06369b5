package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import io.github.g00fy2.quickie.QRScannerActivity;

/**
 * Copies of library internals that stood in TouchDispatcher: Material's
 * DropdownMenuEndIconDelegate touch listener (case 0, on that package-private class's private
 * fields) and quickie's QRScannerActivity zoom touch lambda (case 1, a private lambda reading an
 * obfuscated static). No app path reaches them (no app class builds a TouchDispatcher with mode 0
 * or 1), so this file is kept out of the build (left out); it holds their lines unchanged, moved
 * from TouchDispatcher.onTouch.
 */
final class TouchDispatcherLibraryParts {
    public final int mode;
    public final Object target;

    TouchDispatcherLibraryParts(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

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
                return false;
        }
    }
}
