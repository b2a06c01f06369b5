/*
 * Builds, once when the class is first loaded, a fixed still-capture configuration for CameraX
 * image capture and exposes it as a shared constant. The static block creates an ImageCapture
 * builder and writes options straight into the builder's mutable config instead of calling builder
 * setters. It then wraps those options in the ImageCaptureConfig assigned to options.
 */
package unnamed;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.core.resolutionselector.ResolutionStrategy;

public final class DefaultOptions {
    public static final ImageCaptureConfig options;

    static {
        StreamUseCase captureIntent = StreamUseCase.STILL_CAPTURE;
        // Prefers a 4:3 aspect ratio with automatic fallback, at the highest available resolution.
        ResolutionSelector fitConfig = new ResolutionSelector.Builder().setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY).setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY).build();
        ImageCapture.Builder builder = new ImageCapture.Builder();
        MutableConfig values = builder.getMutableConfig();
        values.insertOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, 4);
        values.insertOption(UseCaseConfig.OPTION_STREAM_USE_CASE, captureIntent);
        values.insertOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, 0);
        values.insertOption(ImageOutputConfig.OPTION_RESOLUTION_SELECTOR, fitConfig);
        values.insertOption(ImageCaptureConfig.OPTION_OUTPUT_FORMAT, 0);
        values.insertOption(ImageInputConfig.OPTION_INPUT_DYNAMIC_RANGE, DynamicRange.SDR);
        // Nothing reassigns options after this point, so every reader gets the same config object.
        options = new ImageCaptureConfig(OptionsBundle.from(values));
    }
}
