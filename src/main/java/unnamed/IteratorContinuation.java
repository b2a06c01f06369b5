package unnamed;

import java.util.Iterator;

/**
 * Holds the state of a suspended forEachSuspending call between resumptions.
 */
public final class IteratorContinuation extends CoroutineFrame {
    public int label;
    public Object result;
    public Iterator iterator;

    public IteratorContinuation(CoroutineContinuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // Re-enters with a null first argument; the state is taken from this frame.
        return SuspendUtils.forEachSuspending(null, this);
    }
}
