package unnamed;

public final class TypedHolder extends ValueWrapper {
    /**
     * Delegates to the wrapped value's getType().
     */
    public String getType() {
        return this.wrapped.getType();
    }

    public TypedHolder(Object value) {
        super(value);
    }
}
