/*
 * Callable that sends one item, as a one-element read-only list, to PendingRequests.request
 * together with the cache key, context and mode, and returns its RequestResult.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ResultLoaderTask implements Callable {
    public final int mode;
    public final String cacheKey;
    public final Context context;
    public final ResultItem item;

    public ResultLoaderTask(String cacheKey, Context context, ResultItem item, int mode) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public RequestResult call() {
        ArrayList list = new ArrayList(1);
        // A null item fails here with NullPointerException when the task runs, not when it is
        // constructed.
        list.add(Objects.requireNonNull(this.item));
        List requests = Collections.unmodifiableList(list);
        return PendingRequests.request(this.cacheKey, this.context, requests, this.mode);
    }
}
