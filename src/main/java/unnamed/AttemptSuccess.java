package unnamed;

/** A task that ran under the VPN bookkeeping lock, with what it returned. */
public final class AttemptSuccess extends Attempt {
    public final Object value;

    public AttemptSuccess(Object value) {
        this.value = value;
    }
}
