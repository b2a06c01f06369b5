package unnamed;

import java.util.UUID;

public final class VirtualCameraInfo extends CameraInfoBase {
    public int priorityOffset;
    public final String tag;

    public VirtualCameraInfo(CameraInfoImpl cameraInfo) {
        super(cameraInfo);
        // The random UUID keeps tags unique even when two instances wrap the same camera.
        this.tag = "virtual-" + cameraInfo.getTag() + "-" + UUID.randomUUID().toString();
    }

    @Override
    public final int getPriority() {
        return getPriorityWithOffset(0);
    }

    @Override
    public final String getTag() {
        return this.tag;
    }

    @Override
    public final int getPriorityWithOffset(int offset) {
        // priorityOffset is subtracted from the wrapped priority before normalizing.
        return RangeUtils.normalize(this.implementation.getPriorityWithOffset(offset) - this.priorityOffset);
    }
}
