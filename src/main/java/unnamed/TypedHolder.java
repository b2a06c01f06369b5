/*
 * A SimpleProperty subclass whose getType reads the type entry from the property's own parameters.
 */
package unnamed;

import ezvcard.property.SimpleProperty;

public final class TypedHolder extends SimpleProperty {
    public String getType() {
        return this.parameters.getType();
    }

    public TypedHolder(Object value) {
        super(value);
    }
}
