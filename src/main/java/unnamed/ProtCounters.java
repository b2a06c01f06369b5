package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide counts of socket protection from the VPN (VpnService.protect): calls, failures and
 * calls made with no owning service, for the main path and for the extra (fallback) path. The
 * descriptor-pressure monitor reports them.
 */
public final class ProtCounters {
    public static final AtomicLong protectCalls = new AtomicLong();
    public static final AtomicLong protectFailures = new AtomicLong();
    public static final AtomicLong protectNoOwner = new AtomicLong();
    public static final AtomicLong extraCalls = new AtomicLong();
    public static final AtomicLong extraFailures = new AtomicLong();
    public static final AtomicLong extraNoOwner = new AtomicLong();

    private ProtCounters() {
    }
}
