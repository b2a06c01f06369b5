package unnamed;

/**
 * A boolean a locked task sets for its caller to read afterwards.
 */
public final class BooleanFlag {
    public boolean value;
}
