/*
 * A vCard simple property whose getType reads the TYPE parameter from its parameter list.
 */
package unnamed;

import ezvcard.property.SimpleProperty;

public final class TypedVCardProperty extends SimpleProperty {
    public TypedVCardProperty(Object obj) {
        super(obj);
    }

    public String getType() {
        return this.parameters.getType();
    }
}
