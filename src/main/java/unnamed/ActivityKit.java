package unnamed;

import java.util.Collection;

/** Small helpers of the lucky wheel dialog. */
public final class ActivityKit {
    private ActivityKit() {
    }

    /** Whether the collection has at least one element. */
    public static boolean isNotEmpty(Collection collection) {
        return !collection.isEmpty();
    }

    /** The angle brought into [0, 360), e.g. -90 gives 270 and 2070 gives 270. */
    public static float normalizeAngle(float degrees) {
        float angle = degrees % 360.0f;
        return angle < 0.0f ? angle + 360.0f : angle;
    }
}
