/*
 * Immutable value form of a CameraState that holds a type and an optional error. Its equals and
 * hashCode both work over these two fields, so states with the same type and error compare equal
 * and hash alike.
 */
package unnamed;

import androidx.camera.core.CameraState;

public final class CameraStateValue extends CameraState {
    public final CameraState.StateError error;
    public final CameraState.Type type;

    public CameraStateValue(CameraState.Type type, CameraState.StateError error) {
        super();
        this.type = type;
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality accepts any CameraState, not only this class, and compares its getType and
        // getError results; a null error matches only a null error.
        if (obj != this) {
            if (obj instanceof CameraState) {
                CameraState cameraStateBase = (CameraState) obj;
                if (this.type.equals(cameraStateBase.getType())) {
                    CameraState.StateError cameraError = this.error;
                    if (cameraError == null ? cameraStateBase.getError() == null
                            : cameraError.equals(cameraStateBase.getError())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public CameraState.Type getType() {
        return this.type;
    }

    @Override
    public final CameraState.StateError getError() {
        return this.error;
    }

    @Override
    public final int hashCode() {
        // Mixes the type hash with 1000003, then XORs in the error hash, using 0 for a null error,
        // so equal states get equal hashes.
        int h = (this.type.hashCode() ^ 1000003) * 1000003;
        CameraState.StateError cameraError = this.error;
        return (cameraError == null ? 0 : cameraError.hashCode()) ^ h;
    }

    @Override
    public final String toString() {
        return "CameraState{type=" + this.type + ", error=" + this.error + "}";
    }
}
