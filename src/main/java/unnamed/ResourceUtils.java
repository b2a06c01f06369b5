/*
 * Static helpers of three kinds. Some append values such as touch coordinates, floats, formatted
 * text or exception messages to a caller's StringBuilder and often return the result. Others do
 * small integer arithmetic. Two close helpers dispatch on runtime type to close, shut down,
 * recycle or release a resource. A few methods pass their result straight to imported SDK classes
 * for service lookup, message sending or logging.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;

import com.czhj.sdk.logger.SigmobLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class ResourceUtils {

    /**
     * The end index is the first occurrence of the delimiter anywhere in the text, not one found
     * after start. Multiplying happens before integer division. For example, "120px" with start 0,
     * delimiter "px", multiplier 3 and divisor 2 gives 120 * 3 / 2 = 180. A missing delimiter
     * makes substring throw.
     */
    public static int parseSliceScaled(int start, int multiplier, String text, String delimiter, int divisor) {
        String slice = text.substring(start, text.indexOf(delimiter));
        return Integer.parseInt(slice) * multiplier / divisor;
    }

    /**
     * Long.hashCode folds the two 32-bit halves together with XOR. For example, value 5, offset 1
     * and multiplier 31 give (5 + 1) * 31 = 186.
     */
    public static int hashMix(long value, int offset, int multiplier) {
        return (Long.hashCode(value) + offset) * multiplier;
    }

    /**
     * The float's string form comes first, so 1.5f with "dp" yields "1.5dp".
     */
    public static String concatFloat(String suffix, float value) {
        return value + suffix;
    }

    /**
     * For example, 2, 3, 4 and 5 give 2 * 3 + 4 + 5 = 15. Overflow wraps silently.
     */
    public static long linearCombine(long factor1, long factor2, long addend1, long addend2) {
        return factor1 * factor2 + addend1 + addend2;
    }

    public static Object resolveService(String key) {
        // Looks up the key through a chain of calls on the SDK class c and returns the final value
        // unchanged.
        return com.baidu.mobads.sdk.internal.c.a().a(key).a();
    }

    /**
     * The caller's builder is changed in place, and its whole contents are returned, not only the
     * appended part. Raw coordinates are screen-relative, unlike getX.
     */
    public static String appendRawX(MotionEvent event, StringBuilder builder, String suffix) {
        float rawX = event.getRawX();
        StringBuilder withValue = builder.append(rawX);
        StringBuilder withSuffix = withValue.append(suffix);
        return withSuffix.toString();
    }

    public static String appendFloatAndText(StringBuilder builder, float value, String suffix) {
        StringBuilder withValue = builder.append(value);
        StringBuilder withSuffix = withValue.append(suffix);
        return withSuffix.toString();
    }

    public static String appendRawY(MotionEvent event, StringBuilder builder, String suffix) {
        float rawY = event.getRawY();
        StringBuilder withValue = builder.append(rawY);
        StringBuilder withSuffix = withValue.append(suffix);
        return withSuffix.toString();
    }

    public static String appendErrorMessage(Throwable error, StringBuilder builder) {
        // A null exception message is appended as the text "null".
        StringBuilder withMessage = builder.append(error.getMessage());
        return withMessage.toString();
    }

    public static void appendFormatted(String format, Object[] args, StringBuilder builder, String suffix) {
        // String.format uses the default locale, so number formatting can vary by device language.
        String formatted = String.format(format, args);
        builder.append(formatted).append(suffix);
    }

    public static void appendLengthMod(int modulus, String text, StringBuilder builder) {
        // For example, "hello" with modulus 3 appends 2. A modulus of 0 throws
        // ArithmeticException.
        int length = text.length();
        int remainder = length % modulus;
        builder.append(remainder);
    }

    public static String appendX(MotionEvent event, StringBuilder builder, String suffix) {
        // getX is relative to the view that received the event.
        float x = event.getX();
        StringBuilder withValue = builder.append(x);
        StringBuilder withSuffix = withValue.append(suffix);
        return withSuffix.toString();
    }

    public static String appendY(MotionEvent event, StringBuilder builder, String suffix) {
        float y = event.getY();
        StringBuilder withValue = builder.append(y);
        StringBuilder withSuffix = withValue.append(suffix);
        return withSuffix.toString();
    }

    /**
     * Closes an AutoCloseable directly. An ExecutorService is shut down and waited on, except the
     * common ForkJoinPool, which is left running. Any other type goes to
     * CloseableSupport.unsupported(). Any throwable, checked or not, is rethrown unchanged without
     * a throws clause.
     */
    public static void closeResourceUnchecked(Object resource) {
        try {
            boolean isCloseable = resource instanceof AutoCloseable;
            if(isCloseable) {
                AutoCloseable closeable = (AutoCloseable) resource;
                closeable.close();
            } else {
                boolean isExecutor = resource instanceof ExecutorService;
                if(isExecutor) {
                    ExecutorService executor = (ExecutorService) resource;
                    if(executor == ForkJoinPool.commonPool()) {
                        return;
                    }

                    boolean terminated = executor.isTerminated();
                    if(!terminated) {
                        executor.shutdown();
                        boolean interrupted = false;

                        // Waits in one-day steps until the executor terminates. The first
                        // interrupt escalates to shutdownNow, and later interrupts only keep the
                        // loop waiting.
                        while(!terminated) {
                            try {
                                TimeUnit unit = TimeUnit.DAYS;
                                terminated = executor.awaitTermination(1L, unit);
                            } catch (InterruptedException e) {
                                if(!interrupted) {
                                    executor.shutdownNow();
                                    interrupted = true;
                                }
                            }
                        }

                        if(interrupted) {
                            // Restores the interrupt status swallowed while waiting, so callers up
                            // the stack can still see it.
                            Thread current = Thread.currentThread();
                            current.interrupt();
                        }
                    }
                } else {
                    CloseableSupport.unsupported();
                }
            }
        } catch (Throwable t) {
            rethrowUnchecked(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        // Generic erasure makes the cast unchecked, so a checked exception escapes without being
        // declared. The method never returns normally.
        throw (T) e;
    }

    public static void sendJsonMessage(com.sigmob.sdk.mraid2.d target, String prefix, String suffix, JSONObject json) {
        // The JSONObject is appended through its toString, giving prefix + JSON text + suffix.
        StringBuilder message = (new StringBuilder(prefix)).append(json).append(suffix);
        String text = message.toString();
        target.a(text);
    }

    /**
     * Dispatches in order: AutoCloseable is closed, an executor is shut down as above, TypedArray
     * is recycled, and MediaMetadataRetriever and MediaDrm are released. A null argument fails
     * every instanceof check and reaches CloseableSupport.unsupported().
     */
    public static void closeResource(AutoCloseable closeable) throws Exception {
        boolean isCloseable = closeable instanceof AutoCloseable;
        if(isCloseable) {
            closeable.close();
        } else {
            boolean isExecutor = closeable instanceof ExecutorService;
            if(isExecutor) {
                ExecutorService executor = (ExecutorService) closeable;
                if(executor == ForkJoinPool.commonPool()) {
                    return;
                }

                boolean terminated = executor.isTerminated();
                if(!terminated) {
                    executor.shutdown();

                    boolean interrupted = false;
                    while(!terminated) {
                        try {
                            TimeUnit unit = TimeUnit.DAYS;
                            terminated = executor.awaitTermination(1L, unit);
                        } catch (InterruptedException e) {
                            if(!interrupted) {
                                executor.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }

                    if(interrupted) {
                        Thread current = Thread.currentThread();
                        current.interrupt();
                    }
                }
            } else {
                boolean isTypedArray = closeable instanceof TypedArray;
                if(isTypedArray) {
                    TypedArray typedArray = (TypedArray) closeable;
                    typedArray.recycle();
                } else {
                    boolean isRetriever = closeable instanceof MediaMetadataRetriever;
                    if(isRetriever) {
                        MediaMetadataRetriever retriever = (MediaMetadataRetriever) closeable;
                        retriever.release();
                    } else {
                        boolean isMediaDrm = closeable instanceof MediaDrm;
                        if(isMediaDrm) {
                            MediaDrm mediaDrm = (MediaDrm) closeable;
                            mediaDrm.release();
                        } else {
                            CloseableSupport.unsupported();
                        }
                    }
                }
            }
        }
    }

    public static void logException(Exception e, StringBuilder builder, String tag) {
        // The logged message is the builder's existing text followed by the exception message,
        // which appears as "null" when absent.
        builder.append(e.getMessage());
        String message = builder.toString();
        com.zj.zjdsp.ad.d.b.f.c(tag, message);
    }

    public static void logInfo(String text, StringBuilder builder) {
        builder.append(text);
        String message = builder.toString();
        // Logs the builder's full contents, ending with the new text, at info level through the
        // imported SDK logger.
        SigmobLog.i(message);
    }
}
