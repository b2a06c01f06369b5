/*
 * Holds a zero notification id and builds a WorkManager log tag on class load.
 */
package unnamed;

import androidx.work.Logger;

public abstract class WorkForegroundConstants {
    public static final int NOTIFICATION_ID = 0;

    static {
        Logger.tagWithPrefix("WorkForegroundRunnable");
    }
}
