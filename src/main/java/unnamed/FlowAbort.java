package unnamed;

import java.util.concurrent.CancellationException;
import kotlinx.coroutines.flow.internal.AbortFlowException;

/**
 * kotlinx.coroutines' AbortFlowException, which Kotlin code outside the library cannot name: a
 * collector throws it to end the collection early (as first() does); the collector is its owner.
 */
public final class FlowAbort {
    private FlowAbort() {
    }

    public static CancellationException create(Object owner) {
        return new AbortFlowException(owner);
    }
}
