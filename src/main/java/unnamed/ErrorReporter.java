package unnamed;

import android.util.Log;

/** Reports an error: to the log, and showError also to the user as a notice. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String message, Throwable error) {
        Log.e("Shadowrocket", message, error);
    }

    public static void showError(String message) {
        Log.e("Shadowrocket", message);
        SnackbarManager.showMessage(CoreUtils.appContext(), message, ResultKind.NORMAL);
    }
}
