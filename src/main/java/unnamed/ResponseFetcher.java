package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Serves two roles picked by the constructor: racing connection attempts through execute, or
 * handling one response through onFailure and onResponse. The shared fields are cast to whichever
 * types that role stored.
 */
public final class ResponseFetcher implements Executable, ClientHolder {
    public final Object client;
    public final Object context;
    public long retryDeadlineNanos;
    public final Object activeCalls;
    public final Object retryQueue;

    public ResponseFetcher(final Transport transport, final TaskScheduler taskScheduler) {
        taskScheduler.getClass();
        this.client = transport;
        this.context = taskScheduler;
        // With no active calls on the first pass, execute connects at once whatever this deadline
        // holds.
        this.retryDeadlineNanos = Long.MIN_VALUE;
        this.activeCalls = new CopyOnWriteArrayList();
        this.retryQueue = new LinkedBlockingDeque();
    }

    /**
     * Response role: startNanos is the start time that latency is measured against.
     */
    public ResponseFetcher(final ActionSink actionSink, final RequestContext requestContext, final RequestState requestState, final ClickCallback clickCallback, final long startNanos) {
        this.client = actionSink;
        this.context = requestContext;
        this.activeCalls = requestState;
        this.retryQueue = clickCallback;
        this.retryDeadlineNanos = startNanos;
    }

    public static final FetchResult buildResult(final RequestContext requestContext, final ArrayIndex arrayIndex, int n, final RequestState requestState, final ProxyErrorType proxyErrorType) {
        requestContext.getClass();
        final int value = arrayIndex.value;
        final Integer code = n;
        final Metadata snapshot = requestState.snapshot();
        return new FetchResult("Google", null, value, proxyErrorType, code, snapshot);
    }

    @Override
    public Transport getClient() {
        return (Transport) this.client;
    }

    /**
     * The iterator works on a snapshot, so calls added meanwhile are not visited. Each retry found
     * is appended behind the calls already pending.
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
                // Runs while any attempt is in flight or the transport still has routes to try.
                while (!((CopyOnWriteArrayList)this.activeCalls).isEmpty() || ((Transport)this.client).hasNext(null)) {
                    if (((Transport)this.client).owner.canceled) {
                        throw new IOException("Canceled");
                    }
                    final HashMap state = ((TaskScheduler) this.context).state;
                    final long nanoTime = System.nanoTime();
                    long n = this.retryDeadlineNanos - nanoTime;
                    Attempt attempt;
                    // Waits only while attempts are in flight and the 250 ms stagger has not yet
                    // expired.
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
                        // Blocks up to n ns for a finished attempt. A timeout returns null, which
                        // loops back to start the next attempt.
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
                    // Success means an attempt with neither a follow-up call nor a failure.
                    final boolean b = attempt.nextCall == null && attempt.failure == null;
                    if (b) {
                        // Losing calls are cancelled before the winner is finished, and their
                        // retries are requeued.
                        this.cancelAll();
                        if (!attempt.call.isReady()) {
                            // finish can still fail or yield a follow-up, so the outcome is
                            // checked again.
                            attempt = attempt.call.finish();
                        }
                        final boolean b2 = attempt.nextCall == null && attempt.failure == null;
                        if (b2) {
                            return attempt.call.toResult();
                        }
                    }
                    final Throwable c = attempt.failure;
                    if (c != null) {
                        // Anything other than an IOException ends the race at once. IOExceptions
                        // pile up: the first is thrown and the later ones are attached as
                        // suppressed.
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
                    final Call2 b3 = attempt.nextCall;
                    // Added at the front so the follow-up is tried before the other pending
                    // routes.
                    if (b3 != null) {
                        ((Transport)this.client).pendingCalls.addFirst(b3);
                    }
                }
            }
            finally {
                // Runs on every exit, including a successful return, so no attempt is left
                // running.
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
        // Null tells execute that nothing was started.
        if (!transport.hasNext(null)) {
            return null;
        }
        Call2 b;
        try {
            b = transport.next();
        }
        catch (Throwable t) {
            // A failure to build the call becomes an ErrorCall, and its attempt is returned as the
            // result.
            b = new ErrorCall(t);
        }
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

    @Override
    public void onFailure(final Call call, final IOException ex) {
        final ActionSink actionSink = (ActionSink)this.client;
        final RequestContext requestContext = (RequestContext)this.context;
        requestContext.getClass();
        final int f = ((RequestState)this.activeCalls).bytesRead;
        final ProxyLatencyTester instance = ProxyLatencyTester.INSTANCE;
        final ProxyErrorType classifyError = ProxyLatencyTester.classifyError(ex);
        final Integer g = ((RequestState)this.activeCalls).statusCode;
        final Metadata f2 = ((RequestState)this.activeCalls).snapshot();
        actionSink.emit(new FetchResult("Google", null, f, classifyError, g, f2));
    }

    @Override
    public void onResponse(final Call call, final Connection connection) {
        try {
            final ProxyErrorType unexpectedBody = ProxyErrorType.UNEXPECTED_BODY;
            final ArrayIndex arrayIndex = new ArrayIndex();
            FetchResult result;
            try {
                final ActionSink actionSink = (ActionSink)this.client;
                final RequestState requestState = (RequestState)this.activeCalls;
                final RequestContext requestContext = (RequestContext)this.context;
                final ClickCallback clickCallback = (ClickCallback)this.retryQueue;
                final long startNanos = this.retryDeadlineNanos;
                FetchResult fetched = null;
                try {
                    body: {
                        if (!(actionSink.getState() instanceof ActiveState)) {
                            break body;
                        }
                        final int h5 = connection.code;
                        requestState.statusCode = h5;
                        requestState.setStage(State.RESPONSE_BODY);
                        // Any status other than 200 fails without reading the body.
                        if (h5 != 200) {
                            ((ActiveCall) call).cancel();
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.HTTP_STATUS);
                            break body;
                        }
                        final MediaType i = connection.body.contentType();
                        if (i != null && StringUtils.contains(i.subtype, "html", true)) {
                            ((ActiveCall) call).cancel();
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, unexpectedBody);
                            break body;
                        }
                        // At most 8192 bytes are read; a fuller body is cut off.
                        final byte[] array = new byte[8192];
                        final InputStream d = connection.body.byteStream();
                        // Each read asks for at least one byte, so a zero return is treated as an
                        // error rather than looped on.
                        while (arrayIndex.value < array.length) {
                            // Stop silently once the request is no longer active
                            if (!(actionSink.getState() instanceof ActiveState)) {
                                break body;
                            }
                            final int read = d.read(array, arrayIndex.value, array.length - arrayIndex.value);
                            if (read < 0) {
                                break;
                            }
                            if (read == 0) {
                                throw new IOException("Empty read");
                            }
                            // Updated after every read so failures report the partial count.
                            requestState.bytesRead = arrayIndex.value += read;
                        }
                        // A full buffer leaves the remainder unread, so the call is cancelled.
                        if (arrayIndex.value == array.length) {
                            ((ActiveCall) call).cancel();
                        }
                        final long f = connection.body.contentLength();
                        // A short body against a known length counts as a network failure, e.g.
                        // 100 of 500 bytes. An unknown length (negative) skips this check.
                        if (arrayIndex.value < array.length && f >= 0L && arrayIndex.value < f) {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.NETWORK);
                            break body;
                        }
                        final String s = StringUtils.trim(new String(array, 0, arrayIndex.value, Charsets.DEFAULT)).toString();
                        if (s.length() == 0) {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.EMPTY_BODY);
                            break body;
                        }
                        // Success requires a body that is not HTML and matches both the user-agent
                        // and robots-rule patterns.
                        if (!ProxyLatencyTester.htmlPattern.matches(s) && ProxyLatencyTester.userAgentPattern.matches(s) && ProxyLatencyTester.robotsRulePattern.matches(s)) {
                            requestState.setStage(State.COMPLETE);
                            requestContext.getClass();
                            final long n5 = ((Number) clickCallback.invoke()).longValue() - startNanos;
                            // Clamped at 0, then converted from ns to ms: 2,345,678 ns gives 2.
                            final Long n6 = (n5 >= 0L ? n5 : 0L) / 1000000L;
                            final int value = arrayIndex.value;
                            final Integer code = h5;
                            final Metadata f2 = requestState.snapshot();
                            fetched = new FetchResult("Google", n6, value, null, code, f2);
                        }
                        else {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, unexpectedBody);
                        }
                    }
                }
                catch (Throwable t) {
                    // The connection is closed before the throwable propagates, so it is not
                    // leaked.
                    kotlin.jdk7.AutoCloseableKt.closeFinally(connection, t);
                    throw t;
                }
                connection.close();
                // Null means the request stopped being active, so nothing is emitted.
                if (fetched == null) {
                    return;
                }
                result = fetched;
            }
            catch (IOException emission) {
                final RequestContext requestContext2 = (RequestContext)this.context;
                requestContext2.getClass();
                final int a3 = arrayIndex.value;
                final ProxyLatencyTester instance2 = ProxyLatencyTester.INSTANCE;
                final ProxyErrorType classifyError = ProxyLatencyTester.classifyError(emission);
                final Integer h6 = connection.code;
                final Metadata f3 = ((RequestState)this.activeCalls).snapshot();
                result = new FetchResult("Google", null, a3, classifyError, h6, f3);
            }
            ((ActionSink)this.client).emit(result);
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
