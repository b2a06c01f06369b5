/*
 * Static helpers that build a message and throw, so a caller can fail in one call. Each message is
 * the prefix followed by the appended values with no separator, except that throwAtPath inserts "
 * at path " and throwIndexedIllegalArgument ends with a period. The IOException and
 * FileNotFoundException helpers throw their checked exception through sneakyThrow, so none of the
 * methods declares throws. setLayoutInDisplayCutoutMode is the one helper that does not throw.
 */
package unnamed;

import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ThrowsKt {
    /**
     * For example, ("Bad index ", 3) gives the message "Bad index 3.".
     */
    public static void throwIndexedIllegalArgument(int i, String str) {
        String message = new StringBuilder(str).append(i).append('.').toString();
        throw new IllegalArgumentException(message.toString());
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        // This field exists only from API level 28, so callers must check the device level first.
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    public static void throwIllegalState(Object obj) {
        // toString is called directly on obj, so obj must not be null.
        throw new IllegalStateException(obj.toString());
    }

    public static void throwIllegalStateWithPair(Object obj, Object obj2, String str) {
        // The prefix comes first, then obj and obj2; for example, ("x=", 1, 2) gives "x=12".
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIoException(String str) {
        try {
            throw new IOException(str);
        } catch (Throwable th) {
            // sneakyThrow throws the caught IOException itself, so the outer throw never runs.
            throw sneakyThrow(th);
        }
    }

    public static void throwIllegalArgumentWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(
                new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwWrapped(String str, Throwable th) {
        throw new WrappedException(str, th);
    }

    public static void throwRuntime(Throwable th) {
        throw new RuntimeException(th);
    }

    public static void throwAtPath(Object obj, Object path, String str) {
        // For example, ("Unexpected ", 'x', "$.a") gives "Unexpected x at path $.a".
        String message = new StringBuilder(str).append(obj).append(" at path ").append(path).toString();
        throw new PathDecodingException(message, 0);
    }

    public static void throwFileNotFound(Object obj, String str) {
        try {
            throw new FileNotFoundException(new StringBuilder(str).append(obj).toString());
        } catch (Throwable th) {
            // The FileNotFoundException leaves through sneakyThrow as it is, message included.
            throw sneakyThrow(th);
        }
    }

    public static void throwIllegalStateWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        String message = new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIOExceptionWithValue(Object obj, String str) {
        try {
            String message = new StringBuilder(str).append(obj).toString();
            throw new IOException(message);
        } catch (Throwable th) {
            // The IOException built above leaves through sneakyThrow unchanged, so callers see the
            // checked type even though none is declared.
            throw sneakyThrow(th);
        }
    }

    public static void throwIllegalStateMessage(Object obj, String str) {
        String message = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(message.toString());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown with its
        // own type and stack trace.
        throw (T) thrown;
    }
}
