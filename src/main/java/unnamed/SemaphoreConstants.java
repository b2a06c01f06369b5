package unnamed;

public abstract class SemaphoreConstants {
    /**
     * These values are read once when the class loads, so setting the named system properties
     * later has no effect.
     */
    public static final int maxSpinCycles = SystemPropertyReader.getInt(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Each marker is a separate instance, so states are told apart by reference.
     */
    public static final TaggedHolder permitState = new TaggedHolder(22, "PERMIT");
    public static final TaggedHolder takenState = new TaggedHolder(22, "TAKEN");
    public static final TaggedHolder brokenState = new TaggedHolder(22, "BROKEN");
    public static final TaggedHolder cancelledState = new TaggedHolder(22, "CANCELLED");
    public static final int segmentSize = SystemPropertyReader.getInt(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
