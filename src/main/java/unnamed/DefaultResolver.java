/*
 * Concrete subclass of s0 that meets y80 by forwarding J straight to the inherited q method.
 */
package unnamed;

public class DefaultResolver extends s0 implements y80 {
    @Override // unnamed.y80
    public final Object J(e30 e30Var) {
        return q(e30Var);
    }

    public DefaultResolver(CancellationCause cancellationCause, boolean z) {
        super(cancellationCause, z);
    }
}
