package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Checks a downloaded APK before it is kept for installing: this app's package, the offered
 * version name and the installed app's signer. A mismatch is a SecurityException, which deletes
 * the download.
 */
public final class ReleaseVerifier {
    private ReleaseVerifier() {
    }

    public static void verifyAndStage(Context context, File apk, String versionName, String sha256, String releaseNotes) {
        UpdateInstaller.verifyArchive(context, apk, context.getPackageName(), 0L, versionName,
                UpdateInstaller.installedSignature(context));
        Log.println(4, "AdsAppUpdate", "staged version=" + versionName + " sha256=" + sha256);
    }
}
