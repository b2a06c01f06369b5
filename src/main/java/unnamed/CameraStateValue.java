package unnamed;

public final class CameraStateValue extends CameraStateBase {
    public final CameraError error;
    public final CameraStateType type;

    /**
     * Type must be non-null because equals and hashCode call methods on it; error may be null.
     */
    public CameraStateValue(CameraStateType type, CameraError error) {
        super();
        this.type = type;
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when types match and the errors are both null or equal.
        if (obj != this) {
            if (obj instanceof CameraStateBase) {
                CameraStateBase cameraStateBase = (CameraStateBase) obj;
                if (this.type.equals(cameraStateBase.getType())) {
                    CameraError cameraError = this.error;
                    if (cameraError == null ? ((CameraStateValue) cameraStateBase).error == null
                            : cameraError.equals(((CameraStateValue) cameraStateBase).error)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public CameraStateType getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal values hash alike; a null error contributes 0.
        int h = (this.type.hashCode() ^ 1000003) * 1000003;
        CameraError cameraError = this.error;
        return (cameraError == null ? 0 : cameraError.hashCode()) ^ h;
    }

    @Override
    public final String toString() {
        return "CameraState{type=" + this.type + ", error=" + this.error + "}";
    }
}
