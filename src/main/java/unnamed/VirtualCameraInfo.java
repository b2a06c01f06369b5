/*
 * Presents a wrapped camera under an identity of its own: the id joins the real camera id with a
 * random UUID, so every instance differs, and sensor rotation is the wrapped value minus
 * priorityOffset, passed through TransformUtils.within360.
 */
package unnamed;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.ForwardingCameraInfo;
import androidx.camera.core.impl.utils.TransformUtils;

import java.util.UUID;

public final class VirtualCameraInfo extends ForwardingCameraInfo {
    public int priorityOffset;
    public final String tag;

    public VirtualCameraInfo(CameraInfoInternal cameraInfo) {
        super(cameraInfo);
        this.tag = "virtual-" + cameraInfo.getCameraId() + "-" + UUID.randomUUID().toString();
    }

    @Override
    public final int getSensorRotationDegrees() {
        return getSensorRotationDegrees(0);
    }

    @Override
    public final String getCameraId() {
        return this.tag;
    }

    @Override
    public final int getSensorRotationDegrees(int offset) {
        // With the wrapped camera at 90 degrees and priorityOffset 180, the difference handed to
        // within360 is -90.
        return TransformUtils.within360(getImplementation().getSensorRotationDegrees(offset) - this.priorityOffset);
    }
}
