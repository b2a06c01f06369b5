/*
 * Races connection attempts and returns the first one that is fully connected. execute loops while
 * calls are active or the transport has more routes, calling connect at most once per 250 ms
 * window and otherwise waiting on retryQueue for finished attempts. connect takes the transport's
 * next call and returns it at once if it is ready or failed; otherwise it records the call in
 * activeCalls and schedules a RetryTask for it. When an attempt wins, cancelAll stops every other
 * active call. IOException failures are gathered and thrown once the routes run out.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Copies of library internals that stood in ResponseFetcher: OkHttp's FastFallbackExchangeFinder
 * (racing connection attempts 250 ms apart: the (transport, scheduler) constructor, getClient,
 * cancelAll, execute, connect). No app path reaches them (no app class builds a ResponseFetcher
 * for this role; the app's HTTP calls go through the served OkHttp), and they name OkHttp's
 * private connection internals, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from ResponseFetcher (the constructor keeps ResponseFetcher's name).
 */
final class ResponseFetcherLibraryParts implements Executable, ClientHolder {
    public final Object client;
    public final Object context;
    /**
     * Earliest time the next racing attempt may start. The first loop pass always connects because
     * activeCalls starts empty, so the initial value is never waited on.
     */
    public long retryDeadlineNanos;
    public final Object activeCalls;
    public final Object retryQueue;

    public ResponseFetcher(final Transport transport, final TaskScheduler taskScheduler) {
        taskScheduler.getClass();
        this.client = transport;
        this.context = taskScheduler;
        this.retryDeadlineNanos = Long.MIN_VALUE;
        this.activeCalls = new CopyOnWriteArrayList();
        this.retryQueue = new LinkedBlockingDeque();
    }

    @Override
    public Transport getClient() {
        return (Transport) this.client;
    }

    /**
     * Cancels each in-flight call and appends its retry, if any, to the end of the transport's
     * pendingCalls, so it is tried after routes already waiting. It runs when an attempt wins and
     * in execute's finally block.
     */
    public void cancelAll() {
        final CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList)this.activeCalls;
        final Iterator iterator = copyOnWriteArrayList.iterator();
        iterator.getClass();
        while (iterator.hasNext()) {
            final Call2 next = (Call2)iterator.next();
            next.cancel();
            final Call2 retry = next.retry();
            if (retry == null) {
                continue;
            }
            ((Transport) this.client).pendingCalls.addLast(retry);
        }
        copyOnWriteArrayList.clear();
    }

    @Override
    public Result2 execute() {
        try {
            IOException ex = null;
            try {
                while (!((CopyOnWriteArrayList)this.activeCalls).isEmpty() || ((Transport)this.client).hasNext(null)) {
                    if (((Transport)this.client).owner.canceled) {
                        throw new IOException("Canceled");
                    }
                    final HashMap state = ((TaskScheduler) this.context).state;
                    final long nanoTime = System.nanoTime();
                    // Time left before another attempt may start. For example, an attempt started
                    // 100 ms ago leaves n at 150 ms, so the poll below waits at most that long.
                    long n = this.retryDeadlineNanos - nanoTime;
                    Attempt attempt;
                    // While calls are still racing and the window is open, no new attempt starts;
                    // the loop waits for a result instead.
                    if (!((CopyOnWriteArrayList)this.activeCalls).isEmpty() && n > 0L) {
                        attempt = null;
                    }
                    else {
                        // Start a new connection attempt, then wait up to 250 ms before starting another
                        attempt = this.connect();
                        n = 250000000L;
                        this.retryDeadlineNanos = nanoTime + 250000000L;
                    }
                    if (attempt == null) {
                        final TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
                        final CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList)this.activeCalls;
                        // A timed-out poll gives null and the loop repeats; by then n is no longer
                        // positive, so connect starts the next attempt. A finished call is removed
                        // from activeCalls before it is examined.
                        if (!copyOnWriteArrayList.isEmpty() && (attempt = (Attempt) ((LinkedBlockingDeque)this.retryQueue).poll(n, nanoseconds)) != null) {
                            copyOnWriteArrayList.remove(attempt.call);
                        }
                        else {
                            attempt = null;
                        }
                        if (attempt == null) {
                            continue;
                        }
                    }
                    // An attempt wins when it has neither a follow-up call nor a failure. A call
                    // that is not yet ready is finished first, and that may still produce a
                    // failure or follow-up call, which then fall through to the handling below.
                    final boolean b = attempt.nextCall == null && attempt.failure == null;
                    if (b) {
                        this.cancelAll();
                        if (!attempt.call.isReady()) {
                            attempt = attempt.call.finish();
                        }
                        final boolean b2 = attempt.nextCall == null && attempt.failure == null;
                        if (b2) {
                            return attempt.call.toResult();
                        }
                    }
                    // Non-IO throwables end the race at once. The first IOException is kept and
                    // later ones are attached to it as suppressed.
                    final Throwable c = attempt.failure;
                    if (c != null) {
                        if (!(c instanceof IOException)) {
                            throw c;
                        }
                        if (ex == null) {
                            ex = (IOException)c;
                        }
                        else {
                            AdTimeUtils.addSuppressed(ex, c);
                        }
                    }
                    // A follow-up call goes to the front of pendingCalls, so it is tried before
                    // other waiting routes.
                    final Call2 b3 = attempt.nextCall;
                    if (b3 != null) {
                        ((Transport)this.client).pendingCalls.addFirst(b3);
                    }
                }
            }
            finally {
                // Cancels the losing calls on every exit, whether execute returns a result or
                // throws.
                this.cancelAll();
            }
            ex.getClass();
            throw ex;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public Attempt connect() {
        final Transport transport = (Transport) this.client;
        if (!transport.hasNext(null)) {
            return null;
        }
        Call2 b;
        try {
            b = transport.next();
        }
        catch (Throwable t) {
            b = new ErrorCall(t);
        }
        // A ready call is returned at once so execute handles it without waiting. An ErrorCall
        // carries a prebuilt failed attempt. Any other call is scheduled with no delay, and null
        // tells execute to wait for its result.
        if (b.isReady()) {
            return new Attempt(b, null, null, 6);
        }
        final Call2 call2 = b;
        if (call2 instanceof ErrorCall) {
            return ((ErrorCall) call2).attempt;
        }
        ((CopyOnWriteArrayList)this.activeCalls).add(call2);
        final String name = Closeables.clientName + " connect " + transport.address.url.host();
        ((TaskScheduler) this.context).newQueue().schedule(new RetryTask(name, call2, this), 0L);
        return null;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so a checked throwable passes through
        // undeclared. The return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
