/*
 * Supplies a fixed option set for a metering-repeating use case. The constructor fills one mutable
 * options object, and getConfig hands back that same object on every call.
 */
package unnamed;

import java.util.UUID;

public final class CameraConfigProvider implements ConfigProvider {
    public final MutableOptions config;

    public CameraConfigProvider() {
        MutableOptions options = MutableOptions.create();
        options.insertOption(ConfigProvider.OPTION_PROCESSOR, new DefaultOptionProcessor());
        options.insertOption(ImageInputOptions.INPUT_FORMAT, 34);
        options.insertOption(TargetOptions.TARGET_CLASS, MeteringRepeatingUseCase.class);
        // The random UUID suffix gives each provider instance a distinct target name, even though
        // all instances share one target class.
        options.insertOption(TargetOptions.TARGET_NAME, MeteringRepeatingUseCase.class.getCanonicalName() + "-" + UUID.randomUUID());
        this.config = options;
    }

    @Override
    public final OptionConfig getConfig() {
        return this.config;
    }

    @Override
    public final UseCaseCaptureType getCaptureType() {
        return UseCaseCaptureType.METERING_REPEATING;
    }
}
