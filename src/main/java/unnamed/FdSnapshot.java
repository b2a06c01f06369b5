package unnamed;

import java.util.Map;

/**
 * One scan of the process's open descriptors: counts per kind, counts per directory of the app's
 * own files, the (weighted) total, the stride used, and the socket descriptors seen with the
 * weight each stands for.
 */
public final class FdSnapshot {
    public final Map kindCounts;
    public final Map appDirCounts;
    public final long total;
    public final int stride;
    public final int[] socketFds;
    public final int[] socketWeights;

    public FdSnapshot(Map kindCounts, Map appDirCounts, long total, int stride, int[] socketFds, int[] socketWeights) {
        this.kindCounts = kindCounts;
        this.appDirCounts = appDirCounts;
        this.total = total;
        this.stride = stride;
        this.socketFds = socketFds;
        this.socketWeights = socketWeights;
    }

    /** The (weighted) number of descriptors of the given kind. */
    public long count(FdKind kind) {
        Long value = (Long) kindCounts.get(kind);
        return value != null ? value.longValue() : 0L;
    }
}
