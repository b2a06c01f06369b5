package unnamed;

public final class ProducerContinuation extends Continuation2 {
    public final VpnController owner;
    public String label;
    public Object value;
    public int state;

    @Override
    public final Object resumeWith(Object obj) {
        this.value = obj;
        // The sign bit marks this continuation as resumed before retryStop is entered again.
        this.state |= Integer.MIN_VALUE;
        return VpnController.retryStop(this.owner, null, this);
    }

    public ProducerContinuation(VpnController controller, Continuation2 continuation) {
        super(continuation);
        this.owner = controller;
    }
}
