/*
 * Coroutine state frame for a joinAll call. invokeSuspend records the resumed value, flags the
 * label, and re-enters AwaitKt.joinAll with this frame.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.AwaitKt;

public final class IteratorContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public Iterator iterator;

    public IteratorContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The high bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return AwaitKt.joinAll((Collection) null, this);
    }
}
