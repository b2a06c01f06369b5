/*
 * Continuation frame for the task's suspending doWork. Resuming stores the result, sets the sign
 * bit of label to mark a resumption, and calls doWork again with this frame so it continues from
 * the saved label.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.belvetec.ang.handler.SubscriptionUpdater;

public final class UpdateTaskContinuation extends ContinuationImpl {
    public final SubscriptionUpdater.UpdateTask task;
    public Object result;
    public int label;

    public UpdateTaskContinuation(SubscriptionUpdater.UpdateTask updateTask, Continuation continuation) {
        super(continuation);
        this.task = updateTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return task.doWork(this);
    }
}
