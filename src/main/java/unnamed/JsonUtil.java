package unnamed;

import com.google.gson.Gson;

/** The shared Gson and its JSON writer, as the storage code reads and writes values. */
public final class JsonUtil {
    public static final Gson serializer = JsonParser.DEFAULT;
    public static final xu0 json = new xu0(serializer);

    private JsonUtil() {
    }

    public static Object fromJson(String json, Class<?> type) {
        return serializer.fromJson(json, type);
    }
}
