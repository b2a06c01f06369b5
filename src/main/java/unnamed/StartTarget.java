package unnamed;

/**
 * The latest start: its sequence and the class name of the service it was sent to.
 */
public final class StartTarget {
    public final long sequence;
    public final String serviceClassName;

    public StartTarget(long sequence, String serviceClassName) {
        this.sequence = sequence;
        this.serviceClassName = serviceClassName;
    }
}
