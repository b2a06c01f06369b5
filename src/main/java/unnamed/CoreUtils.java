package unnamed;

import android.content.Context;

import com.belvetec.ang.AngApplication;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Helpers of the session manager: equality, scopes, the application context and stop-intent
 * parsing.
 */
public final class CoreUtils {
    private CoreUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static Dispatcher newScope(CoroutineContext context) {
        return new Dispatcher(context);
    }

    public static Context appContext() {
        return AngApplication.application;
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * Reads a stop intent stored as "token\nsequence". Null when the text has no newline, the
     * token is blank or the sequence is not a positive number.
     */
    public static StopIntent parseStopIntent(String value) {
        List parts = StringsKt.split(value, new char[]{'\n'}, false, 2);
        if (parts.size() != 2) {
            return null;
        }
        String token = (String) parts.get(0);
        Long sequence = StringsKt.toLongOrNull((String) parts.get(1));
        if (StringsKt.isBlank(token) || sequence == null || sequence <= 0L) {
            return null;
        }
        return new StopIntent(token, sequence);
    }

    /** The sequence of the stored stop intent when it belongs to profileId, else null. */
    public static Long parseStopIntentSequence(String value, String profileId) {
        StopIntent intent = parseStopIntent(value);
        if (intent == null || !intent.token.equals(profileId)) {
            return null;
        }
        return intent.sequence;
    }
}
