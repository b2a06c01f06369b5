package unnamed;

import com.google.gson.Gson;

/** The app's shared Gson, with the read calls stored values go through. */
public final class JsonParser {
    public static final Gson DEFAULT = new Gson();

    private JsonParser() {
    }

    public static Object fromJson(String json, Class<?> type) {
        return DEFAULT.fromJson(json, type);
    }
}
