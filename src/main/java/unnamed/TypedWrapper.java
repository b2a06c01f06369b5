package unnamed;

public final class TypedWrapper extends Wrapper {
    /**
     * Delegates straight to the wrapped object's own getType.
     */
    public String getType() {
        return wrapped.getType();
    }

    public TypedWrapper(Object obj) {
        super(obj);
    }
}
