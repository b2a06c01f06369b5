/*
 * Subclass of ValueHolder that passes its value to the parent unchanged and adds nothing.
 */
package unnamed;

public class ValueWrapper extends ValueHolder {
    public ValueWrapper(Object value) {
        super(value);
    }
}
