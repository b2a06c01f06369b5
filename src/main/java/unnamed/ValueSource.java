package unnamed;

/** A source that is asked for one value. */
public interface ValueSource {
    Object produce();
}
