package unnamed;

/**
 * Outcome of an ad SDK initialization attempt: a recent attempt failed and retries are still held back.
 */
public final class SdkInitBackoff {
    public static final SdkInitBackoff INSTANCE = new SdkInitBackoff();

    private SdkInitBackoff() {
    }

    @Override
    public final String toString() {
        return "SdkInitBackoff";
    }
}
