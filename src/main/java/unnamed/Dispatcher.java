package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * A coroutine scope over a fixed context, as the services and the session manager build it from a
 * root job and the IO dispatcher. job is the context's Job, or null when it has none.
 */
public final class Dispatcher implements CoroutineScope {
    public final CoroutineContext context;
    public final Job job;

    public Dispatcher(CoroutineContext context) {
        this.context = context;
        this.job = (Job) context.get(Job.Key);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
