/*
 * Holds one camera state, and its toString formats it as [Result: <Value: state>].
 */
package unnamed;

import androidx.camera.core.impl.CameraInternal;

public final class ResultWrapper {
    public final CameraInternal.State value;

    public ResultWrapper(CameraInternal.State vrVar) {
        this.value = vrVar;
    }

    @Override
    public final String toString() {
        return "[Result: <" + ("Value: " + this.value) + ">]";
    }
}
