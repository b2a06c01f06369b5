/*
 * Builds one future whose value is the list of results from several input tasks. The constructor
 * fills results with a null slot per input, then attaches a CompletionListener to each input
 * carrying that input's index. get waits on the inputs before reading the combined future. cancel
 * reaches every input and then the combined future. With no inputs, the callback receives an empty
 * list at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/** Combines several tasks into one list of their results. */
public final class ListFutureCombiner implements ListenableTask {
    public ArrayList futures;
    public final boolean allMustSucceed;
    public ArrayList results;
    /**
     * Counts inputs not yet finished; it starts at the input count.
     */
    public final AtomicInteger remaining;
    public CombineCallback callback;
    public final FutureHolder combined;

    public ListFutureCombiner(ArrayList arrayList, boolean z, TaskExecutor executor) {
        this.futures = arrayList;
        this.results = new ArrayList(arrayList.size());
        this.allMustSucceed = z;
        this.remaining = new AtomicInteger(arrayList.size());
        this.combined = RuntimeHelpers.createFuture(new TaggedHolder(1, this));
        // Registered before any input gets a listener, on the default executor, so it runs when
        // the combined future finishes.
        addListener(new ScrollRunnable(14, this), ExecutorUtils.defaultExecutor());
        if (this.futures.isEmpty()) {
            // A copy is passed, so the callback's list is separate from results.
            this.callback.onCombined(new ArrayList(this.results));
            return;
        }
        // Every index must exist before a listener can fire, otherwise a completing input would
        // have no slot.
        for (int i = 0; i < this.futures.size(); i++) {
            this.results.add(null);
        }
        ArrayList arrayList2 = this.futures;
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            ListenableTask listenableTask = (ListenableTask) arrayList2.get(i2);
            // Each listener captures its index and task and runs on the executor given to the
            // constructor.
            listenableTask.addListener(new CompletionListener(this, i2, listenableTask), executor);
        }
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        // Listeners attach to the combined future, not to any input.
        this.combined.future.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        ArrayList arrayList = this.futures;
        // When futures is null, the inputs are not touched and only the combined future is
        // cancelled.
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((ListenableTask) it.next()).cancel(mayInterruptIfRunning);
            }
        }
        return this.combined.cancel(mayInterruptIfRunning);
    }

    /** Waits for the inputs first; stops waiting at the first failure when all must succeed. */
    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        ArrayList arrayList = this.futures;
        // If the combined future is already done, the input waits are skipped.
        if (arrayList != null && !isDone()) {
            Iterator it = arrayList.iterator();
            outer:
            while (it.hasNext()) {
                Future future = (ListenableTask) it.next();
                while (!future.isDone()) {
                    try {
                        // Error and InterruptedException propagate to the caller. Any other
                        // failure of one input is caught, and allMustSucceed decides whether
                        // waiting continues.
                        future.get();
                    } catch (Error e) {
                        throw e;
                    } catch (InterruptedException e) {
                        throw e;
                    } catch (Throwable e) {
                        if (this.allMustSucceed) {
                            break outer;
                        }
                    }
                }
            }
        }
        return (List) this.combined.future.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.combined.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.combined.future.isDone();
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timed variant skips the input waits and reads the combined future directly.
        return (List) this.combined.future.get(j, timeUnit);
    }
}
