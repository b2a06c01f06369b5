/*
 * Turns the outcome of one HTTP probe call into a single FetchResult and resumes a coroutine
 * continuation with it. The constructor stores the continuation, target, event listener, clock
 * callback and start time in Object fields, and each callback casts them back. onFailure
 * classifies the transport exception. onResponse checks the status and content type, reads at most
 * 8192 bytes, checks the text against three patterns and, on success, reports latency in
 * milliseconds. Throughout, the listener holds the status code, stage, byte count and timing
 * snapshot.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlinx.coroutines.CancellableContinuation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Serves two roles picked by the constructor: racing connection attempts through execute, or
 * handling one response through onFailure and onResponse. The shared fields are cast to whichever
 * types that role stored.
 * (The execute role, OkHttp's own, now stands in ResponseFetcherLibraryParts.)
 */
public final class ResponseFetcher implements Callback {
    /**
     * Holds the continuation that gets the result; the result is skipped only when onResponse
     * finds the continuation inactive.
     */
    public final Object client;
    public final Object context;
    /**
     * Start time in nanoseconds, subtracted from the clock callback's value to get latency on
     * success.
     */
    public long retryDeadlineNanos;
    public final Object activeCalls;
    public final Object retryQueue;

    public ResponseFetcher(final CancellableContinuation actionSink, final ProbeTarget requestContext, final ProbeEventListener requestState, final ClickCallback clickCallback, final long startNanos) {
        this.client = actionSink;
        this.context = requestContext;
        this.activeCalls = requestState;
        this.retryQueue = clickCallback;
        this.retryDeadlineNanos = startNanos;
    }

    /**
     * Builds a failed result with no latency, using the shared byte counter, the given code as the
     * status and the listener's current timings.
     */
    public static final FetchResult buildResult(final ProbeTarget requestContext, final Ref.IntRef arrayIndex, int n, final ProbeEventListener requestState, final ProxyErrorType proxyErrorType) {
        requestContext.getClass();
        final int value = arrayIndex.element;
        final Integer code = n;
        final Metadata snapshot = requestState.timings();
        return new FetchResult("Google", null, value, proxyErrorType, code, snapshot);
    }

    @Override
    public void onFailure(final Call call, final IOException ex) {
        final CancellableContinuation actionSink = (CancellableContinuation)this.client;
        final ProbeTarget requestContext = (ProbeTarget)this.context;
        requestContext.getClass();
        final int f = ((ProbeEventListener)this.activeCalls).bytesRead;
        final ProxyLatencyTester instance = ProxyLatencyTester.INSTANCE;
        final ProxyErrorType classifyError = ProxyLatencyTester.classifyError(ex);
        final Integer g = ((ProbeEventListener)this.activeCalls).getStatusCode();
        final Metadata f2 = ((ProbeEventListener)this.activeCalls).timings();
        actionSink.resumeWith(new FetchResult("Google", null, f, classifyError, g, f2));
    }

    @Override
    public void onResponse(final Call call, final Response connection) {
        try {
            final ProxyErrorType unexpectedBody = ProxyErrorType.UNEXPECTED_BODY;
            // Counts bytes stored in the buffer; it is declared outside the inner try so the
            // IOException handler can report how much arrived before the failure.
            final Ref.IntRef arrayIndex = new Ref.IntRef();
            FetchResult result;
            try {
                final CancellableContinuation actionSink = (CancellableContinuation)this.client;
                final ProbeEventListener requestState = (ProbeEventListener)this.activeCalls;
                final ProbeTarget requestContext = (ProbeTarget)this.context;
                final ClickCallback clickCallback = (ClickCallback)this.retryQueue;
                final long startNanos = this.retryDeadlineNanos;
                // Stays null when the continuation turned inactive, so the response is closed and
                // nothing is resumed.
                FetchResult fetched = null;
                try {
                    body: {
                        if (!actionSink.isActive()) {
                            break body;
                        }
                        final int h5 = connection.code();
                        requestState.setStatusCode(h5);
                        requestState.setStage(State.RESPONSE_BODY);
                        // Any status other than 200 fails as HTTP_STATUS, and the call is
                        // cancelled rather than read.
                        if (h5 != 200) {
                            call.cancel();
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.HTTP_STATUS);
                            break body;
                        }
                        final MediaType i = connection.body().contentType();
                        // The subtype is matched without regard to case, so text/html fails as
                        // UNEXPECTED_BODY; a missing content type passes on to reading.
                        if (i != null && StringUtils.contains(i.subtype(), "html", true)) {
                            call.cancel();
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, unexpectedBody);
                            break body;
                        }
                        final byte[] array = new byte[8192];
                        final InputStream d = connection.body().byteStream();
                        // Each read fills the buffer from the current count, so the loop stops at
                        // end of stream or once 8192 bytes are held.
                        while (arrayIndex.element < array.length) {
                            // Stop silently once the request is no longer active
                            if (!actionSink.isActive()) {
                                break body;
                            }
                            final int read = d.read(array, arrayIndex.element, array.length - arrayIndex.element);
                            if (read < 0) {
                                break;
                            }
                            // A zero-byte read while room remains is turned into an IOException,
                            // which the outer handler classifies.
                            if (read == 0) {
                                throw new IOException("Empty read");
                            }
                            requestState.bytesRead = arrayIndex.element += read;
                        }
                        // A full buffer means more body may follow; the call is cancelled instead
                        // of draining it.
                        if (arrayIndex.element == array.length) {
                            call.cancel();
                        }
                        final long f = connection.body().contentLength();
                        // A stream that ended short of the declared length is reported as NETWORK,
                        // for example 300 bytes read of a declared 500; an unknown length of -1
                        // skips this check.
                        if (arrayIndex.element < array.length && f >= 0L && arrayIndex.element < f) {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.NETWORK);
                            break body;
                        }
                        // The bytes are decoded as UTF-8 and trimmed, so a body of only whitespace
                        // counts as EMPTY_BODY.
                        final String s = StringUtils.trim(new String(array, 0, arrayIndex.element, Charsets.UTF_8)).toString();
                        if (s.length() == 0) {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, ProxyErrorType.EMPTY_BODY);
                            break body;
                        }
                        // Success needs no match for the HTML pattern and a match for both the
                        // user-agent and rule patterns; anything else fails as UNEXPECTED_BODY.
                        if (!ProxyLatencyTester.htmlPattern.containsMatchIn(s) && ProxyLatencyTester.userAgentPattern.containsMatchIn(s) && ProxyLatencyTester.robotsRulePattern.containsMatchIn(s)) {
                            requestState.setStage(State.COMPLETE);
                            requestContext.getClass();
                            // Example: a clock value of 5250000000 minus a start of 5000000000
                            // gives 250000000 ns, which is 250 ms; a negative gap is clamped to 0.
                            final long n5 = ((Number) clickCallback.get()).longValue() - startNanos;
                            final Long n6 = (n5 >= 0L ? n5 : 0L) / 1000000L;
                            final int value = arrayIndex.element;
                            final Integer code = h5;
                            final Metadata f2 = requestState.timings();
                            fetched = new FetchResult("Google", n6, value, null, code, f2);
                        }
                        else {
                            fetched = buildResult(requestContext, arrayIndex, h5, requestState, unexpectedBody);
                        }
                    }
                }
                catch (Throwable t) {
                    // Closes the response, attaching any close failure to the original, then
                    // rethrows; an IOException then reaches the handler below.
                    kotlin.jdk7.AutoCloseableKt.closeFinally(connection, t);
                    throw t;
                }
                // On the normal path the response is closed here, after the result is chosen.
                connection.close();
                if (fetched == null) {
                    return;
                }
                result = fetched;
            }
            catch (IOException emission) {
                // A read failure still resumes the continuation, with the bytes counted before it,
                // the error class and the response code.
                final ProbeTarget requestContext2 = (ProbeTarget)this.context;
                requestContext2.getClass();
                final int a3 = arrayIndex.element;
                final ProxyLatencyTester instance2 = ProxyLatencyTester.INSTANCE;
                final ProxyErrorType classifyError = ProxyLatencyTester.classifyError(emission);
                final Integer h6 = connection.code();
                final Metadata f3 = ((ProbeEventListener)this.activeCalls).timings();
                result = new FetchResult("Google", null, a3, classifyError, h6, f3);
            }
            ((CancellableContinuation)this.client).resumeWith(result);
        }
        catch (Throwable t) {
            // Any other throwable escapes unchanged, even a checked one, without being declared.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to the type parameter is unchecked at run time, so the original throwable is
        // thrown as it is.
        throw (T) thrown;
    }

}
