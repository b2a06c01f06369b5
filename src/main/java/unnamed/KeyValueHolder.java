/*
 * Pairs one hash key with one hash value; both fields are final and set only by the constructor.
 */
package unnamed;

public final class KeyValueHolder {
    public final HashKey key;
    public final HashValue value;

    public KeyValueHolder(HashKey hashKey, HashValue hashValue) {
        this.key = hashKey;
        this.value = hashValue;
    }
}
