package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Range-checked reads of required long fields of the reward state. A missing or non-numeric field
 * throws JSONException; a value outside the range fails like require(...).
 */
public final class JsonChecks {
    private JsonChecks() {
    }

    public static long longInRange(JSONObject json, String key, long min, long max) throws JSONException {
        long value = json.getLong(key);
        if (value < min || value > max) {
            Checks.require("Failed requirement.");
        }
        return value;
    }

    /**
     * A non-negative field with the default bounds; bit 8 of defaults leaves the upper bound at
     * Long.MAX_VALUE (callers pass 12 for long fields), otherwise it is Integer.MAX_VALUE (callers
     * pass 4 for fields they read as int).
     */
    public static long longOr(JSONObject json, String key, int defaults) throws JSONException {
        return longInRange(json, key, 0L, (defaults & 8) != 0 ? Long.MAX_VALUE : Integer.MAX_VALUE);
    }
}
