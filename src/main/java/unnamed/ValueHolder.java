package unnamed;

/**
 * Holds one value; two holders are equal when their values are.
 */
public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueHolder && java.util.Objects.equals(this.value, ((ValueHolder) other).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(this.value);
    }
}
