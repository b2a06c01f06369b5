/*
 * Builds the running service's foreground notification and keeps the last one built in a static
 * field, along with the job that reports traffic speeds. showNotification must come first, because
 * it puts the service in the foreground. finalizeModeNotification then rebuilds the notification
 * with the mode text, posts it again under the same id and restarts the speed report. Both take
 * INSTANCE's monitor, so the two static fields change together.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.receiver.NotificationActionReceiver;
import com.belvetec.ang.ui.MainActivity;

import kotlinx.coroutines.Job;

/**
 * The foreground notification of the running service: the connected server, and stop and restart
 * actions that reach NotificationActionReceiver (keys 4 and 5). Changed under INSTANCE's monitor.
 */
public final class NotificationHolder {
    public static final NotificationHolder INSTANCE = new NotificationHolder();
    public static final String CHANNEL_ID = "RAY_NG_M_CH_ID";
    /**
     * Both startForeground and notify use this id, so the later notify replaces the shown
     * notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;

    public static Notification notification;
    public static Job updateJob;

    private NotificationHolder() {
    }

    /** Builds the notification for profile (or none yet) and puts service in the foreground with it. */
    public static void showNotification(Service service, ProfileItem profile) {
        synchronized (INSTANCE) {
            notification = build(service, profile, null);
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    /** Once the core runs: the notification names the mode the service runs in. */
    public static void finalizeModeNotification(Service service, ProfileItem profile) {
        synchronized (INSTANCE) {
            String mode = LocalProxyManager.isVpnMode() ? "VPN" : "Proxy";
            notification = build(service, profile, mode);
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
            }
            // The core runs: its speeds are reported until it stops (cleanupRunningState cancels the job).
            if (updateJob != null) {
                // The old report is cancelled before it is replaced, so repeated calls never leave
                // two reports running.
                updateJob.cancel(null);
            }
            updateJob = TrafficReport.start(service);
        }
    }

    public static Notification build(Context context, ProfileItem profile, String mode) {
        // Notification channels exist only from API 26. The channel is created only when the
        // manager has none with this id, so later builds reuse it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
        }
        Intent open = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        // A null profile or null remarks falls back to the app name for the title.
        String title = profile != null ? profile.getRemarks() : null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentIntent(content)
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .addAction(0, "Stop", action(context, 4))
                .addAction(0, "Restart", action(context, 5));
        // showNotification passes no mode, so that first notification has a title but no content
        // text.
        if (mode != null) {
            builder.setContentText(mode);
        }
        return builder.build();
    }

    private static PendingIntent action(Context context, int key) {
        Intent intent = new Intent(context, NotificationActionReceiver.class).putExtra("key", key);
        // The key doubles as the request code. PendingIntent matching ignores extras, so with one
        // shared code the stop (4) and restart (5) actions would collapse into one intent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        return PendingIntent.getBroadcast(context, key, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
