package unnamed;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * The post-connect web check of the running session. gate tells whether a snapshot is still the
 * settled current session; updates publishes each status. current is the snapshot checked last,
 * token the id of the last check, result its status and job the check in flight. Callers hold
 * the checker's monitor while reading or changing them.
 */
public final class NetworkChecker {
    public final CoroutineScope scope;
    public final Function1 gate;
    /** What runs one check for the session's port. */
    public final Object prober;
    public final Function1 updates;
    public VpnStartSnapshot current;
    public long token;
    public VpnCheckStatus result;
    public Job job;

    public NetworkChecker(CoroutineScope scope, Function1 gate, Object prober, Function1 updates) {
        this.scope = scope;
        this.gate = gate;
        this.prober = prober;
        this.updates = updates;
    }

    /** Cancels the check in flight and forgets the last snapshot and status. */
    public synchronized void reset() {
        Job running = this.job;
        if (running != null) {
            running.cancel(null);
        }
        this.job = null;
        this.current = null;
        this.result = null;
    }
}
