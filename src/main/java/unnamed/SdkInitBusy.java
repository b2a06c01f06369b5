package unnamed;

/**
 * Outcome of an ad SDK initialization attempt: another request is initializing the SDK right now.
 */
public final class SdkInitBusy {
    public static final SdkInitBusy INSTANCE = new SdkInitBusy();

    private SdkInitBusy() {
    }

    @Override
    public final String toString() {
        return "SdkInitBusy";
    }
}
