package unnamed;

import com.google.gson.Gson;

/** The shared Gson, as the storage code reads and writes values. */
public final class JsonUtil {
    public static final Gson serializer = JsonParser.DEFAULT;

    private JsonUtil() {
    }

    public static Object fromJson(String json, Class<?> type) {
        return serializer.fromJson(json, type);
    }
}
