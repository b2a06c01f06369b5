package unnamed;

import java.util.List;

import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

/**
 * Reads the stored start and stop outcomes back, and makes the supervisor jobs of the session
 * scopes.
 */
public final class RecordParser {
    private RecordParser() {
    }

    public static CompletableJob supervisorJob() {
        return SupervisorKt.SupervisorJob(null);
    }

    /**
     * Reads "RESULT\nsequence" or "RESULT". Null for empty or malformed text (an unknown result
     * or a sequence that is not a positive number).
     */
    public static StopOutcome parseStopOutcome(String raw) {
        List parts = StringsKt.split(raw, new char[]{'\n'}, false, 0);
        if (parts.isEmpty() || parts.size() > 2) {
            return null;
        }
        StopResult result = null;
        for (StopResult value : StopResult.values()) {
            if (value.name().equals(parts.get(0))) {
                result = value;
            }
        }
        if (result == null) {
            return null;
        }
        if (parts.size() == 1) {
            return new StopOutcome(result, 0L);
        }
        Long sequence = StringsKt.toLongOrNull((String) parts.get(1));
        if (sequence == null || sequence <= 0L) {
            return null;
        }
        return new StopOutcome(result, sequence);
    }

    /**
     * Reads "RESULT\nguid\nsequence" or "RESULT\nguid". Null for empty or malformed text (an
     * unknown result, a blank guid or a sequence that is not a positive number).
     */
    public static StartOutcome parseStartOutcome(String raw) {
        List parts = StringsKt.split(raw, new char[]{'\n'}, false, 0);
        if (parts.size() < 2 || parts.size() > 3) {
            return null;
        }
        StartResult result = null;
        for (StartResult value : StartResult.values()) {
            if (value.name().equals(parts.get(0))) {
                result = value;
            }
        }
        String guid = (String) parts.get(1);
        if (result == null || StringsKt.isBlank(guid)) {
            return null;
        }
        if (parts.size() == 2) {
            return new StartOutcome(result, guid, 0L);
        }
        Long sequence = StringsKt.toLongOrNull((String) parts.get(2));
        if (sequence == null || sequence <= 0L) {
            return null;
        }
        return new StartOutcome(result, guid, sequence);
    }
}
