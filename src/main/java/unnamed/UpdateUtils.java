package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Shared parts of the app update flow: the update hosts, the threads, version and hash helpers. */
public final class UpdateUtils {
    /** Base URLs of the update service, tried in this order; the system property rocket.backend.url replaces the first. */
    public static final String[] hosts = {System.getProperty("rocket.backend.url", "https://primary.example"), "https://mirror.example"};

    /** Runs checks and downloads off the main thread, one at a time. */
    public static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-update");
        thread.setDaemon(true);
        return thread;
    });

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The one updater of the process; it follows the activity that last asked for a check. */
    public static AppUpdater updater;

    private UpdateUtils() {
    }

    /** Checks for an update from activity; manual shows the check dialog and its errors. */
    public static void checkForUpdate(Activity activity, boolean manual) {
        if (updater == null) {
            updater = new AppUpdater(activity);
        } else {
            updater.attachActivity(activity);
        }
        updater.check(manual);
    }

    public static HttpURLConnection openConnection(String url, UpdateHttpClient client) throws IOException {
        return client.open(url);
    }

    public static long versionCode(PackageInfo packageInfo) {
        return Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /** The installed app's version code, 0 when it cannot be read. */
    public static long currentVersionCode(Context context) {
        try {
            return versionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return 0L;
        }
    }

    /** SHA-256 of file as lower-case hex. */
    public static String sha256Of(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return hex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
