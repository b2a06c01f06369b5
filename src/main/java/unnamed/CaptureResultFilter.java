/*
 * Capture-result listener for the Camera2 camera control that answers false for every
 * TotalCaptureResult, whatever its contents.
 */
package unnamed;

import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

public final class CaptureResultFilter implements Camera2CameraControlImpl.CaptureResultListener {

    /** Accepts no capture result. */
    @Override
    public final boolean onCaptureResult(TotalCaptureResult captureResult) {
        return false;
    }
}
