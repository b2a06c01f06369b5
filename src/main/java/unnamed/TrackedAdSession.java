package unnamed;

/**
 * Marks an ad session that the AdManager keeps in its set of slots, so finishing it also drops it
 * from that set.
 */
public interface TrackedAdSession {
}
