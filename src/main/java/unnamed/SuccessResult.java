/*
 * Successful work result that carries output data and is compared and hashed by that data together
 * with its class.
 */
package unnamed;

public final class SuccessResult extends WorkResult {
    public final WorkData mOutputData;

    public SuccessResult(WorkData data) {
        this.mOutputData = data;
    }

    @Override
    public final WorkData getOutputData() {
        return this.mOutputData;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so another WorkResult type holding the same data never equals
        // a success.
        if (obj != null && SuccessResult.class == obj.getClass()) {
            return this.mOutputData.equals(((SuccessResult) obj).mOutputData);
        }
        return false;
    }

    public final int hashCode() {
        // Mixing in the class name's hash makes different result types with equal data hash
        // differently.
        return this.mOutputData.hashCode() + (SuccessResult.class.getName().hashCode() * 31);
    }

    public final String toString() {
        return "Success {mOutputData=" + this.mOutputData + "}";
    }
}
