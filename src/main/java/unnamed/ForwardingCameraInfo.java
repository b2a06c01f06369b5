package unnamed;

/**
 * Forwards exposure, zoom and torch queries to the wrapped implementation; the config is kept
 * alongside it.
 */
public final class ForwardingCameraInfo extends CameraInfoBase {
    public final CameraConfig config;
    public final CameraInfoImpl implementation;

    public ForwardingCameraInfo(CameraInfoImpl cameraInfo, CameraConfig cameraConfig) {
        super(cameraInfo);
        this.implementation = cameraInfo;
        this.config = cameraConfig;
        // prepare() has to run before either option is read from the config below.
        cameraConfig.prepare();
        ConfigOption option = CameraConfig.PRIMARY_FLAG_OPTION;
        Boolean defaultValue = Boolean.FALSE;
        // Both options are read only for their side effects; the values are not kept.
        ((Boolean) cameraConfig.retrieveOption(option, defaultValue)).booleanValue();
        ((Boolean) cameraConfig.retrieveOption(CameraConfig.SECONDARY_FLAG_OPTION, defaultValue)).booleanValue();
    }

    @Override
    public final LiveSource getExposureState() {
        return this.implementation.getExposureState();
    }

    @Override
    public final CameraInfoImpl getImplementation() {
        return this.implementation;
    }

    @Override
    public final boolean isTorchSupported() {
        return this.implementation.isTorchSupported();
    }

    @Override
    public final LiveSource getZoomState() {
        return this.implementation.getZoomState();
    }
}
