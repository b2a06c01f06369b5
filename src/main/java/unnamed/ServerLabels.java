package unnamed;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

/**
 * Names shown for lines: the label cleaned from a line's remarks, the JSON form a shared line is
 * hashed by, and the known providers (name paired with a NameMatcher on the remarks; none are
 * known).
 */
public final class ServerLabels {
    public static final Gson converter = new Gson();
    public static final List<kotlin.Pair<String, NameMatcher>> providers = Collections.emptyList();

    private ServerLabels() {
    }

    /** The remarks with surrounding blanks and runs of white space cleaned up; "" for none. */
    public static String label(String remarks) {
        return remarks == null ? "" : remarks.trim().replaceAll("\\s+", " ");
    }
}
