package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** HTTP status codes after which a download is tried once more. */
public final class RetryCodes {
    public static final Set<Integer> RETRYABLE =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(408, 429, 500, 502, 503, 504)));

    private RetryCodes() {
    }
}
