/*
 * Continuation frame for RocketQuotaManager.runSession that keeps the session's billing, timing,
 * usage and error values in fields across suspension points, with label holding the resume point.
 * On resume it stores the incoming result and calls runSession again with this frame.
 */
package unnamed;

public final class SuspendStateMachine extends Continuation2 {
    public final RocketQuotaManager owner;
    public Object arg1;
    public Object arg2;
    public WelfareLineBilling billing;
    public TaskScope collector;
    public long endedAtMs;
    public Throwable error;
    public long leaseTtlMs;
    public int label;
    public CoreConfig monitorGuard;
    public long nowSec;
    public ky2 result;
    public Object result2;
    public long startedAtMs;
    public Settlement usage;
    public cz1 waiter;

    public SuspendStateMachine(RocketQuotaManager rocketQuotaManager, Continuation2 completion) {
        super(completion);
        this.owner = rocketQuotaManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result2 = obj;
        // Setting the sign bit marks the frame as resuming, which lets runSession tell a resume
        // from a first call, while the low bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        return this.owner.runSession(null, this);
    }
}
