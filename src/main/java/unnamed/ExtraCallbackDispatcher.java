/*
 * Forwards each extra to a static method of the target's class, chosen by the kind fixed at
 * construction: kind 0 calls b and any other kind calls a, each getting the target and the object.
 */
package unnamed;

public final class ExtraCallbackDispatcher implements com.sigmob.sdk.base.common.ad.a {
    public final int kind;
    public final com.sigmob.sdk.base.common.i target;

    public ExtraCallbackDispatcher(com.sigmob.sdk.base.common.i iVar, int i) {
        this.kind = i;
        this.target = iVar;
    }

    @Override
    public final void onAddExtra(Object obj) {
        int i = this.kind;
        com.sigmob.sdk.base.common.i iVar = this.target;

        switch (i) {
            case 0:
                com.sigmob.sdk.base.common.i.b(iVar, obj);
                return;
            default:
                com.sigmob.sdk.base.common.i.a(iVar, obj);
                return;
        }
    }
}
