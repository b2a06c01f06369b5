/*
 * A ValueWrapper subclass that only hands its object to the superclass.
 */
package unnamed;

public final class ConstantValue extends ValueWrapper {
    public ConstantValue(Object obj) {
        super(obj);
    }
}
