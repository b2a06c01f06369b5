package unnamed;

/** A mutable count that an import job adds to while it runs (one per outcome kind). */
public final class ByteCounter {
    public int count;
}
