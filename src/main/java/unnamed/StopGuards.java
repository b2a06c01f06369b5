package unnamed;

/** The two tests a service applies to a stop request against the latest start. */
public final class StopGuards {
    private StopGuards() {
    }

    /**
     * A stop request at requestSequence is superseded when a start newer than it was made and no
     * stop came after that start. Example: request 5, latest start 7, confirmed stop 6 gives true.
     */
    public static boolean isSuperseded(long requestSequence, long latestStart, long confirmedStop) {
        return latestStart > 0L && latestStart > requestSequence && confirmedStop < latestStart;
    }

    /** The latest start was recorded for this service class at that same sequence. */
    public static boolean isSameService(long latestStart, StartTarget target, String serviceClassName) {
        return target != null && latestStart > 0L && target.sequence == latestStart
                && target.serviceClassName.equals(serviceClassName);
    }
}
