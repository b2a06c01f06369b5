/*
 * Wraps a CameraInfoInternal together with a CameraConfig, passing exposure state, flash
 * availability and zoom state straight to the wrapped camera info. The constructor reads the
 * config's session processor and its postview and capture-progress support options but keeps only
 * the two objects, exposing the config in a public field. getImplementation hands back the wrapped
 * info itself rather than asking it for its own implementation.
 */
package unnamed;

import androidx.camera.core.ExposureState;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.Config;
import androidx.lifecycle.LiveData;

public final class ForwardingCameraInfo extends androidx.camera.core.impl.ForwardingCameraInfo {
    public final CameraConfig config;
    public final CameraInfoInternal implementation;

    public ForwardingCameraInfo(CameraInfoInternal cameraInfo, CameraConfig cameraConfig) {
        super(cameraInfo);
        // Kept in a field of its own so each override below reaches the wrapped info directly.
        this.implementation = cameraInfo;
        this.config = cameraConfig;
        cameraConfig.getSessionProcessor(null);
        Config.Option option = CameraConfig.OPTION_POSTVIEW_SUPPORTED;
        // One default serves both option reads, so an unset option counts as false.
        Boolean defaultValue = Boolean.FALSE;
        // Both options are read only for their side effects; the values are not kept.
        ((Boolean) cameraConfig.retrieveOption(option, defaultValue)).booleanValue();
        ((Boolean) cameraConfig.retrieveOption(CameraConfig.OPTION_CAPTURE_PROCESS_PROGRESS_SUPPORTED, defaultValue)).booleanValue();
    }

    @Override
    public final ExposureState getExposureState() {
        return this.implementation.getExposureState();
    }

    @Override
    public final CameraInfoInternal getImplementation() {
        return this.implementation;
    }

    @Override
    public final boolean hasFlashUnit() {
        return this.implementation.hasFlashUnit();
    }

    @Override
    public final LiveData getZoomState() {
        return this.implementation.getZoomState();
    }
}
