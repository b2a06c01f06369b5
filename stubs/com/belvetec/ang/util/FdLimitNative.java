// Stand-in for com.belvetec.ang.util.FdLimitNative, the app's small native library for the file
// descriptor limit (RLIMIT_NOFILE) and socket inspection, which the JVM cannot load. Each call
// answers null, as the native side does when it cannot tell; callers then read /proc or go without.
package com.belvetec.ang.util;

public final class FdLimitNative {
    private FdLimitNative() {
    }

    /** Soft limit, hard limit and open count, or null when unknown. */
    public static long[] readLimits() {
        return null;
    }

    /** The limits before and after raising the soft limit, or null when nothing was raised. */
    public static long[] raiseNoFileLimit() {
        return null;
    }

    /** Facts about each of the given socket descriptors, or null when unknown. */
    public static long[] inspectSockets(int[] fds) {
        return null;
    }
}
