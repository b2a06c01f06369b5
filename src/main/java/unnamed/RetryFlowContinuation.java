/*
 * Keeps the suspended state of RetryFlow.collect between resumptions: the collector, the last
 * cause and the attempt count survive in these fields. On resume, invokeSuspend stores the
 * incoming value, sets the sign bit of label, and re-enters collect with this same continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class RetryFlowContinuation extends ContinuationImpl {
    public Object result = null;
    public int label;
    public RetryFlow retryFlow = null;
    public FlowCollector collector;
    public Throwable cause;
    public long attempt;
    public final RetryFlow owner;

    public RetryFlowContinuation(RetryFlow retryFlow, Continuation continuation) {
        super(continuation);
        this.owner = retryFlow;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
