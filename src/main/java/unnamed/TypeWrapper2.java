package unnamed;

public final class TypeWrapper2 extends ObjectWrapper {
    public TypeWrapper2(Object obj) {
        super(obj);
    }

    public String getType() {
        // Delegates directly to the wrapped object's getType.
        return this.wrapped.getType();
    }
}
