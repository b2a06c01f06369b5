package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import io.github.g00fy2.quickie.QRScannerActivity;

/**
 * The mode fixes the target's type. 0 expects an AlphaTarget, 1 a ScaleGestureDetector, and
 * anything else goes to the owner's static handler.
 * The mode 0 and 1 cases (Material and quickie internals) stand in TouchDispatcherLibraryParts.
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
            default:
                return com.sigmob.sdk.mraid2.s.s((com.sigmob.sdk.mraid2.s) obj, view, motionEvent);
        }
    }
}
