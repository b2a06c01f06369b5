package unnamed;

import android.app.ActivityManager;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * The session manager's one-argument steps over stored records and running services, selected by
 * index: 17 gives a running service's class name; 21 and 23 keep stored stop and start outcomes
 * that have a token after the key prefix and a value; 22 and 24 turn such an entry into the pair
 * (token, stored value); 25 gives a start record's token.
 */
public final class IndexedFunction implements Function1 {
    private static final String STOP_OUTCOME_PREFIX = "vpn_stop_outcome_";
    private static final String START_OUTCOME_PREFIX = "vpn_start_outcome_";

    public final int index;

    public IndexedFunction(int index) {
        this.index = index;
    }

    @Override
    public Object invoke(Object argument) {
        switch (this.index) {
            case 17:
                return ((ActivityManager.RunningServiceInfo) argument).service.getClassName();
            case 21:
                return hasTokenAndValue((Map.Entry) argument, STOP_OUTCOME_PREFIX);
            case 23:
                return hasTokenAndValue((Map.Entry) argument, START_OUTCOME_PREFIX);
            case 22:
                return tokenAndValue((Map.Entry) argument, STOP_OUTCOME_PREFIX);
            case 24:
                return tokenAndValue((Map.Entry) argument, START_OUTCOME_PREFIX);
            case 25:
                return ((StartRecord) argument).token;
            default:
                throw new IllegalStateException("Unknown function index " + this.index);
        }
    }

    private static Boolean hasTokenAndValue(Map.Entry entry, String prefix) {
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        return key.startsWith(prefix) && key.length() > prefix.length()
                && value instanceof String && !TextChecks.isBlank((String) value);
    }

    private static Pair tokenAndValue(Map.Entry entry, String prefix) {
        return new Pair(((String) entry.getKey()).substring(prefix.length()), entry.getValue());
    }
}
