/*
 * Adapts a framework SessionConfiguration to the SessionConfigImpl interface. The constructor
 * turns the wrapped outputs back into framework objects and builds the configuration. It then
 * reads the configuration's own output list and rewraps each entry, choosing a backend by the
 * running SDK level. Accessors and setters pass straight through to the framework object, and
 * equality and hashing depend on it alone.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class CameraSessionConfig implements SessionConfigImpl {

    public final SessionConfiguration configuration;
    public final List outputs;

    public CameraSessionConfig(int sessionType, ArrayList outputs, CameraExecutor executor, SessionStateCallback stateCallback) {
        this.configuration = new SessionConfiguration(sessionType, OutputConfigs.unwrapAll(outputs), executor, stateCallback);
        // The list is read back from the built configuration rather than from the argument, so the
        // wrappers reflect what the configuration actually holds.
        List<OutputConfiguration> source = this.configuration.getOutputConfigurations();
        List wrapped = new ArrayList(source.size());
        
        for (OutputConfiguration config : source) {
            // A null entry stays null in the wrapped list, so positions line up with the framework
            // list.
            OutputConfigWrapper wrappedConfig = null;
            if (config != null) {
                // Pick the implementation matching the running API level
                OutputConfigImpl backend;
                // Checks run from the highest level down, so the first match wins; for example,
                // SDK 30 gets the API 28 backend.
                if (Build.VERSION.SDK_INT >= 33) {
                    backend = new OutputConfigImplApi33(config);
                } else if (Build.VERSION.SDK_INT >= 28) {
                    backend = new OutputConfigImplApi28(new OutputConfigParamsApi28(config));
                } else if (Build.VERSION.SDK_INT >= 26) {
                    backend = new OutputConfigImplApi26(new OutputConfigParamsApi26(config));
                } else {
                    backend = new OutputConfigImpl(new OutputConfigParams(config));
                }
                wrappedConfig = new OutputConfigWrapper(backend);
            }
            wrapped.add(wrappedConfig);
        }
        // The exposed list is read-only; it is built once here and does not follow later changes
        // to the framework list.
        this.outputs = Collections.unmodifiableList(wrapped);
    }

    @Override
    public final Object configuration() {
        return this.configuration;
    }

    @Override
    public final InputConfigWrapper inputConfiguration() {
        return InputConfigWrapper.wrap(this.configuration.getInputConfiguration());
    }

    @Override
    public final Executor executor() {
        return this.configuration.getExecutor();
    }

    @Override
    public final int sessionType() {
        return this.configuration.getSessionType();
    }

    @Override
    public final CameraCaptureSession.StateCallback stateCallback() {
        return this.configuration.getStateCallback();
    }

    @Override
    public final boolean equals(Object other) {
        // Only another CameraSessionConfig can be equal. The output list is not compared because
        // it is derived from the configuration.
        if (!(other instanceof CameraSessionConfig)) {
            return false;
        }
        CameraSessionConfig targetConfig = (CameraSessionConfig) other;
        return Objects.equals(this.configuration, targetConfig.configuration);
    }

    @Override
    public final List outputConfigurations() {
        return this.outputs;
    }

    @Override
    public final void setSessionParameters(CaptureRequest parameters) {
        this.configuration.setSessionParameters(parameters);
    }

    @Override
    public final void setInputConfiguration(InputConfigWrapper config) {
        // The argument must be non-null; the framework input configuration held by its impl is
        // what gets stored.
        this.configuration.setInputConfiguration(config.impl.inputConfiguration);
    }

    @Override
    public final int hashCode() {
        // Hashes the same object that equals compares, keeping the two consistent.
        return this.configuration.hashCode();
    }
}
