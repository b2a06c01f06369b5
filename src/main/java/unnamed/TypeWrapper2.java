package unnamed;

import ezvcard.property.SimpleProperty;

public final class TypeWrapper2 extends SimpleProperty {
    public TypeWrapper2(Object obj) {
        super(obj);
    }

    public String getType() {
        // Delegates directly to the wrapped object's getType.
        return this.parameters.getType();
    }
}
