package unnamed;

public final class SuspendContinuation2 extends Continuation2 {
    public String startToken;
    public Object result;
    public int label;
    public final VpnController controller;

    public SuspendContinuation2(VpnController vpnController, Continuation2 continuation) {
        super(continuation);
        this.controller = vpnController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this continuation as resumed before re-entering
        // clearSupersededStartToken.
        this.label |= Integer.MIN_VALUE;
        return VpnController.clearSupersededStartToken(this.controller, this);
    }

}
