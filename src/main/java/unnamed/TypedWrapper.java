/*
 * A vCard simple property holding any value, exposing its TYPE parameter.
 */
package unnamed;

import ezvcard.property.SimpleProperty;

public final class TypedWrapper extends SimpleProperty {
    public String getType() {
        return parameters.getType();
    }

    public TypedWrapper(Object obj) {
        super(obj);
    }
}
