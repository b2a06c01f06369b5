package unnamed;

public final class ResultWrapper {
    public final vr value;

    public ResultWrapper(vr vrVar) {
        this.value = vrVar;
    }

    @Override
    public final String toString() {
        // For example, this gives "[Result: <Value: x>]".
        return "[Result: <" + ("Value: " + this.value) + ">]";
    }
}
