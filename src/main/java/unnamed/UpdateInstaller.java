/*
 * Before anything is installed, verifyArchive checks the APK, and install runs that same check
 * first, so a refused APK throws before a session exists. Both installedSignature and
 * verifyArchive derive signers through signatureOf, so the installed app and the APK are compared
 * by the same hash of their first signing certificate. install then streams the file into one
 * PackageInstaller session and commits it with a PendingIntent, and the installer's result arrives
 * later, not as a return value.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.ads.updates.AppUpdateInstallerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded APK against the installed app and hands it to the system's package
 * installer. An APK of another package, another signer or an unexpected version is refused with
 * SecurityException.
 */
public final class UpdateInstaller {
    /**
     * Static helpers only; never instantiated.
     */
    private UpdateInstaller() {
    }

    public static long getInstalledVersionCode(Context context) {
        return UpdateUtils.currentVersionCode(context);
    }

    /** SHA-256 of the installed app's signing certificate, lower-case hex; null when unknown. */
    public static String installedSignature(Context context) {
        try {
            // From API 28 signers come through signingInfo, before that through signatures; the
            // flag must match the field signatureOf reads.
            int flags = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            return signatureOf(context.getPackageManager().getPackageInfo(context.getPackageName(), flags));
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives null; passed to
            // verifyArchive as signature, that refuses every APK.
            return null;
        }
    }

    /**
     * Reads the APK's package, version and signer. A non-positive versionCode and a null
     * versionName are not compared.
     */
    public static PackageInfo verifyArchive(Context context, File apk, String packageName, long versionCode,
            String versionName, String signature) {
        int flags = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        // Null when the file is not a parsable APK.
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), flags);
        if (archive == null) {
            throw new SecurityException("安装包无法解析");
        }
        if (!packageName.equals(archive.packageName)) {
            throw new SecurityException("安装包与当前应用不一致");
        }
        // && binds tighter than ||, so these are two separate checks: for example, versionCode 0
        // with versionName null skips both.
        if (versionCode > 0 && UpdateUtils.versionCode(archive) != versionCode
                || versionName != null && !versionName.equals(archive.versionName)) {
            throw new SecurityException("安装包版本不一致");
        }
        String archiveSignature = signatureOf(archive);
        // A null expected signature always refuses, and so does an APK whose signer hash is null.
        if (signature == null || !signature.equals(archiveSignature)) {
            throw new SecurityException("安装包签名与当前应用不一致");
        }
        return archive;
    }

    /**
     * Writes the APK into a package installer session and commits it. The system reports back to
     * AppUpdateInstallerActivity with ACTION_INSTALL_STATUS.
     */
    public static void install(Activity activity, File apk, long versionCode, String packageName, String signature)
            throws IOException {
        // versionName is null here, so only package, version code and signer are checked.
        verifyArchive(activity, apk, packageName, versionCode, null, signature);
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        // The size is given up front so the installer knows how many bytes to expect.
        params.setSize(apk.length());
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream input = new FileInputStream(apk);
                 OutputStream output = session.openWrite("update.apk", 0, apk.length())) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                // Flushes the written bytes to storage before the stream closes and the session is
                // committed.
                session.fsync(output);
            }
            Intent status = new Intent(activity, AppUpdateInstallerActivity.class)
                    .setAction(AppUpdateInstallerActivity.ACTION_INSTALL_STATUS);
            // From API 31 the intent must be mutable so the installer can add its status extras.
            int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            // Using sessionId as request code keeps the PendingIntent of each session distinct.
            PendingIntent pending = PendingIntent.getActivity(activity, sessionId, status, pendingFlags);
            session.commit(pending.getIntentSender());
        }
    }

    static String signatureOf(PackageInfo info) {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= 28) {
            // getApkContentsSigners gives the APK's current signers; no signingInfo counts as no
            // signer.
            signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
        } else {
            signatures = info.signatures;
        }
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        try {
            // Only the first signer is hashed; the 32-byte digest becomes 64 lower-case hex
            // digits.
            return UpdateUtils.hex(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            // Any digest failure reports the signer as unknown.
            return null;
        }
    }
}
