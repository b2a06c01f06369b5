/*
 * Tracks the zoom ratio used in capture requests and a single pending completer for the latest
 * setZoomRatio call. setZoomRatio stores the ratio as the target and fails any earlier completer;
 * addRequestOption writes the current ratio into each request; onCaptureResult completes the
 * pending completer once a result's request carries exactly the target ratio. reset returns the
 * ratio to 1.0 and fails the pending completer. The supported range is read once from the camera
 * characteristics in the constructor.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;

public final class ZoomStateController implements ZoomControl {
    public ZoomCompleter pendingCompleter;
    public final Range zoomRange;
    public float zoomRatio = 1.0f;
    public float minZoomRatioTarget = 1.0f;
    public boolean hasZoomRequestOption;

    public ZoomStateController(CharacteristicsReader characteristicsCompat) {
        this.hasZoomRequestOption = false;
        this.zoomRange = (Range) characteristicsCompat.get(Checks.zoomRatioRangeKey());
        this.hasZoomRequestOption = characteristicsCompat.hasZoomRequestOption();
    }

    // Completes the pending request once a capture reports the requested zoom ratio.
    @Override
    public final void onCaptureResult(TotalCaptureResult totalCaptureResult) {
        Float f;
        ZoomCompleter completer;
        if (this.pendingCompleter != null) {
            CaptureRequest request = totalCaptureResult.getRequest();
            if (request == null) {
                f = null;
            } else {
                f = (Float) request.get(Checks.zoomRatioKey());
            }
            if (f != null) {
                float floatValue = f.floatValue();
                // Exact float comparison: only a request carrying the very value passed to
                // setZoomRatio completes it, so a target of 2.0 stays pending while results report
                // 1.5.
                if (this.minZoomRatioTarget == floatValue && (completer = this.pendingCompleter) != null) {
                    completer.set(null);
                    this.pendingCompleter = null;
                }
            }
        }
    }

    @Override
    public final float getMaxZoomRatio() {
        return ((Number) this.zoomRange.getUpper()).floatValue();
    }

    @Override
    public final float getMinZoomRatio() {
        return ((Number) this.zoomRange.getLower()).floatValue();
    }

    @Override
    public final void addRequestOption(CaptureOptions builder) {
        builder.setOption(Checks.zoomRatioKey(), Float.valueOf(this.zoomRatio));
        if (this.hasZoomRequestOption) {
            ZoomRequests.apply(builder);
        }
    }

    @Override
    public final void setZoomRatio(float f, ZoomCompleter zoomCompleter) {
        this.zoomRatio = f;
        // The superseded completer is failed before being replaced, so each caller's completer
        // ends either completed or failed.
        ZoomCompleter zoomCompleter2 = this.pendingCompleter;
        if (zoomCompleter2 != null) {
            zoomCompleter2.setException(new PressureReport("There is a new zoomRatio being set"));
        }
        this.minZoomRatioTarget = this.zoomRatio;
        this.pendingCompleter = zoomCompleter;
    }

    @Override
    public final void reset() {
        // minZoomRatioTarget is left as it was; once pendingCompleter is null, onCaptureResult
        // returns before reading it.
        this.zoomRatio = 1.0f;
        ZoomCompleter zoomCompleter = this.pendingCompleter;
        if (zoomCompleter != null) {
            zoomCompleter.setException(new PressureReport("Camera is not active."));
            this.pendingCompleter = null;
        }
    }
}
