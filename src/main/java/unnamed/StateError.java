/*
 * An immutable CameraX camera state error that holds a code and an optional cause. Equality and
 * hashing are based on those two values.
 */
package unnamed;

import androidx.camera.core.CameraState;

public final class StateError extends CameraState.StateError {

    public final int code;
    public final Throwable cause;

    public StateError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        boolean z = obj instanceof CameraState.StateError;
        if (z) {
            CameraState.StateError other = (CameraState.StateError) obj;
            if (this.code == ((StateError) other).code) {
                Throwable cause = this.cause;
                Throwable otherCause = ((StateError) other).cause;
                // Causes are compared with equals, and two null causes count as equal.
                return cause == null ? otherCause == null : cause.equals(otherCause);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: code 0 gives 1000003 × 1000003, which wraps in int arithmetic, and that result
        // is then XORed with the cause's hash, or with 0 for a null cause.
        int i = (this.code ^ 1000003) * 1000003;
        Throwable cause = this.cause;
        return (cause == null ? 0 : cause.hashCode()) ^ i;
    }

    @Override
    public final String toString() {
        return "StateError{code=" + this.code + ", cause=" + this.cause + "}";
    }
}
