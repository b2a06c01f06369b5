package unnamed;

public abstract class WorkForegroundConstants {
    /**
     * This is a compile-time constant, so reading it does not run the static block below.
     */
    public static final int NOTIFICATION_ID = 0;

    static {
        LogTags.forName("WorkForegroundRunnable");
    }
}
