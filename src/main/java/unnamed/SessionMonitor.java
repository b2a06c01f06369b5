package unnamed;

import android.content.Context;

import com.belvetec.ang.dto.ProfileItem;

/**
 * Keeps what the running session connected to: its profile, the proxy server's "domain:port" and
 * when it started. start records a session, stopAll forgets it. Callers synchronize on INSTANCE.
 */
public final class SessionMonitor {
    public static final SessionMonitor INSTANCE = new SessionMonitor();

    public static volatile ProfileItem profile;
    public static volatile String domainPort;
    public static volatile long startedAt;

    private SessionMonitor() {
    }

    public synchronized void start(Context context, ProfileItem config, String serverDomainPort) {
        profile = config;
        domainPort = serverDomainPort;
        startedAt = System.currentTimeMillis();
    }

    public static void stopAll() {
        synchronized (INSTANCE) {
            profile = null;
            domainPort = null;
            startedAt = 0L;
        }
    }
}
