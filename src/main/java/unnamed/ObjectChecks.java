package unnamed;

import java.util.Objects;

/**
 * Null-safe equality for callers comparing two possibly-null objects.
 */
public final class ObjectChecks {
    private ObjectChecks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
