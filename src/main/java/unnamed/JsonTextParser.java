package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Parses JSON text; parseObject gives null unless the text is a JSON object. */
public final class JsonTextParser {
    private JsonTextParser() {
    }

    public static JsonObject parseObject(String text) {
        try {
            JsonElement element = com.google.gson.JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
