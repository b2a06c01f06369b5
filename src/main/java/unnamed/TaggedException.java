package unnamed;

/** Thrown with the tag of the callback that cannot give a value. */
public final class TaggedException extends RuntimeException {
    public TaggedException(String tag) {
        super(tag);
    }
}
