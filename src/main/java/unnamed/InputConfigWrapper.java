/*
 * Wraps a camera2 InputConfiguration so equality, hashing and text all defer to it.
 */
package unnamed;

import android.hardware.camera2.params.InputConfiguration;

import java.util.Objects;

public class InputConfigWrapper {
    public final InputConfiguration configuration;


    /**
     * The cast throws ClassCastException for any non-null argument that is not an
     * InputConfiguration; null passes.
     */
    public InputConfigWrapper(Object configuration) {
        this.configuration = (InputConfiguration) configuration;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof InputConfigWrapper)) {
            return false;
        }
        InputConfiguration configuration = ((InputConfigWrapper) obj).configuration;
        // Objects.equals accepts a null configuration on either side, unlike hashCode and
        // toString.
        return Objects.equals(this.configuration, configuration);
    }

    @Override
    public final int hashCode() {
        return this.configuration.hashCode();
    }

    @Override
    public final String toString() {
        return this.configuration.toString();
    }
}
