package unnamed;

import com.google.gson.Gson;

/** Holds the app's shared Gson. */
public final class w41 {
    public static final Gson c = JsonParser.DEFAULT;

    private w41() {
    }
}
