package unnamed;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Filter that rejects every capture result, whatever its contents.
 */
public final class CaptureResultFilter implements CaptureFilter {

    /** Accepts no capture result. */
    @Override
    public final boolean accepts(TotalCaptureResult captureResult) {
        return false;
    }
}
