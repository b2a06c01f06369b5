/*
 * Immutable pair of a priority and an enabled flag. DEFAULT and NONE both hold priority 0 and
 * disabled, but they are distinct objects, and equals is not overridden.
 */
package unnamed;

public final class PriorityConfig {
    public static final PriorityConfig DEFAULT = new PriorityConfig(0, false);
    public static final PriorityConfig NONE = new PriorityConfig(0, false);
    public final boolean enabled;
    public final int priority;

    public PriorityConfig(int priority, boolean enabled) {
        this.enabled = enabled;
        this.priority = priority;
    }
}
