/*
 * Pairs two boolean flags that may never both be true; NONE has both false.
 */
package unnamed;

public class ExclusiveFlags {
    public static final ExclusiveFlags NONE = new ExclusiveFlags(-1, false, false);
    public final boolean primary;
    public final boolean secondary;

    static {
        new ExclusiveFlags(-1, true, false);
        new ExclusiveFlags(76, false, true);
        new ExclusiveFlags(64, false, true);
    }

    /**
     * The int argument is accepted but not stored.
     */
    public ExclusiveFlags(int i, boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
        // Setting both flags fails at construction with IllegalArgumentException.
        if (primary && secondary) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }
}
