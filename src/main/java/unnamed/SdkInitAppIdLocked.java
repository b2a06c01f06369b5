package unnamed;

/**
 * Outcome of an ad SDK initialization attempt: the SDK is already initialized for another app id.
 */
public final class SdkInitAppIdLocked {
    public static final SdkInitAppIdLocked INSTANCE = new SdkInitAppIdLocked();

    private SdkInitAppIdLocked() {
    }

    @Override
    public final String toString() {
        return "SdkInitAppIdLocked";
    }
}
