package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A bound reference to a no-argument MainNavigationHandler action, used as a button callback.
 * kind 6 connects, 7 refreshes the lines and 8 runs the speed test.
 */
public final class FunctionReference extends FunctionReferenceImpl implements ClickCallback {
    public final int kind;

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object get() {
        MainNavigationHandler handler = (MainNavigationHandler) this.receiver;
        switch (this.kind) {
            case 6:
                handler.connect();
                break;
            case 7:
                handler.refreshNodes();
                break;
            default:
                handler.testNodes();
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
