package unnamed;

import com.google.gson.Gson;

/** Writes values as JSON text with a Gson. */
public final class xu0 {
    private final Gson gson;

    public xu0(Gson gson) {
        this.gson = gson;
    }

    public String f(Object value) {
        return gson.toJson(value);
    }

    /** As f. */
    public String write(Object value) {
        return f(value);
    }
}
