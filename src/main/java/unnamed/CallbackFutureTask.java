/*
 * A FutureTask that passes its outcome to a ResultTask once the callable finishes. On success it
 * passes the returned TaskResult, and on failure a TaskResult that wraps the exception; a
 * cancelled task reports nothing.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class CallbackFutureTask extends FutureTask {

    public final ResultTask listener;

    public CallbackFutureTask(ResultTask task, Callable callable) {
        super(callable);
        this.listener = task;
    }

    @Override
    public final void done() {
        ResultTask task = this.listener;
        if (this.isCancelled()) {
            return;
        }

        try {
            // done runs only after completion, so get returns at once; an exception thrown by the
            // callable arrives as ExecutionException.
            TaskResult result = (TaskResult) this.get();
            ResultTask.setResult(task, result);
        } catch (InterruptedException e) {
            ResultTask.setResult(task, new TaskResult(e));
        } catch (ExecutionException e) {
            ResultTask.setResult(task, new TaskResult(e));
        }
    }
}
