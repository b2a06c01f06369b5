package unnamed;

/**
 * Outcome of an ad SDK initialization attempt: the SDK is initialized for the requested app id.
 */
public final class SdkInitReady {
    public static final SdkInitReady INSTANCE = new SdkInitReady();

    private SdkInitReady() {
    }

    @Override
    public final String toString() {
        return "SdkInitReady";
    }
}
