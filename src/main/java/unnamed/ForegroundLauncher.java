package unnamed;

import android.app.Service;

import com.belvetec.ang.dto.ProfileItem;

/**
 * Puts a starting service in the foreground with the service notification, as Android requires
 * soon after startForegroundService. False when there is no notification to show.
 */
public final class ForegroundLauncher {
    private ForegroundLauncher() {
    }

    public static boolean start(Service service, ProfileItem profile) {
        synchronized (NotificationHolder.INSTANCE) {
            NotificationHolder.notification = NotificationHolder.build(service, profile, null);
            if (NotificationHolder.notification == null) {
                return false;
            }
            service.startForeground(NotificationHolder.NOTIFICATION_ID, NotificationHolder.notification);
            return true;
        }
    }
}
