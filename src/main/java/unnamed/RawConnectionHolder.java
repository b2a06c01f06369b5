package unnamed;

/**
 * A connection that gives access to the raw driver connection behind it.
 */
public interface RawConnectionHolder {
    Object getRawConnection();
}
