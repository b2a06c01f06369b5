/*
 * Shows short or long toasts from a string resource or text. Every alias method passes its
 * resource id to show(Context, int), and the three success methods pass R.string.toast_success, so
 * all of them share that method's hop to the main thread; only show with a CharSequence and
 * showLong call Toast.makeText directly on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.benben.tuopeng.rocket.R;

/**
 * Shows short toasts (long ones through showLong). The other names are those the screens call
 * the same thing by.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, int messageId) {
        // A toast needs a looper: one asked for off the main thread (a start on Dispatchers.IO) is shown on it.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            // The posted lambda calls show again; on the main looper the check fails, so this
            // second pass reaches makeText instead of posting once more.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> show(context, messageId));
            return;
        }
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the resource-id overload, this one builds the toast on whichever thread calls it.
     */
    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Goes through show, so it keeps the main-thread repost, like each one-line alias below.
     */
    public static void toast(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showToast(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showShort(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showInfo(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showMessage(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showError(Context context, int messageId) {
        show(context, messageId);
    }

    public static void showErrorToast(Context context, int messageId) {
        show(context, messageId);
    }

    public static void toastError(Context context, int messageId) {
        show(context, messageId);
    }

    /**
     * Fixed to the shared success text, as are the next two methods.
     */
    public static void showSuccess(Context context) {
        show(context, R.string.toast_success);
    }

    public static void toastSuccess(Context context) {
        show(context, R.string.toast_success);
    }

    public static void notifySuccess(Context context) {
        show(context, R.string.toast_success);
    }
}
