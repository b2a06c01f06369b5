/*
 * Immutable pair of ints compared by value.
 */
package unnamed;

public class IntPair {
    public final int first, second;

    public IntPair(int a, int b) {
        first = a;
        second = b;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof IntPair && first == ((IntPair) o).first &&
                second == ((IntPair) o).second;
    }

    @Override
    public final int hashCode() {
        // XOR hash: swapped pairs such as (1,2) and (2,1) collide, and any pair of equal values
        // hashes to 0; equals still tells them apart.
        return first ^ second;
    }

    @Override
    public final String toString() {
        // Prints as first(second, for example 3(4.
        return new StringBuilder().append(first).append("(").append(second).append(')').toString();
    }
}
