/*
 * Robolectric tests of the backup and restore screen. The WebDAV test runs an in-process JDK
 * HttpServer on a free loopback port that keeps PUT bodies in a map. It then drives backup and
 * restore through the screen's dialogs with the choose helper, deleting every server in between.
 * It also checks the labels of two neighbouring rows and the licenses page asset. Another test
 * types an address with no scheme and expects the failure toast. The local test writes a backup to
 * the screen's directory, changes a setting, and restores by answering the picker with a content
 * Uri that streams that zip.
 */
package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.openEntry;
import static com.belvetec.ang.MainScreen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.SubscriptionUtils;

/**
 * About, from the settings tab's entry: a WebDAV backup made on the screen, restored again,
 * brings back the deleted servers; so does a local backup picked again, which the main screen lists and
 * whose settings the settings screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Backs up the imported line One to the local server under /dav/rocket, removes every server,
     * restores, and expects One back.
     */
    @Test
    public void webDavBackupRestoresServers() throws Exception {
        // The WebDAV server: keeps what is PUT under its path and serves it back on GET; as a WebDAV
        // server does, it refuses a PUT into a folder not made first (MKCOL).
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // when the URL is typed.
        HttpServer dav = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dav.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("MKCOL".equals(exchange.getRequestMethod())) {
                // The folder check below looks up everything up to the last slash. For example,
                // "/dav/rocket/backup_ng.zip" gives "/dav/rocket/", so only a MKCOL on exactly
                // that path, trailing slash included, lets the PUT succeed.
                files.put(path, new byte[0]);
                exchange.sendResponseHeaders(201, -1);
            } else if ("PUT".equals(exchange.getRequestMethod()) && !files.containsKey(path.substring(0, path.lastIndexOf('/') + 1))) {
                // A length of -1 sends the 409 with no body.
                exchange.sendResponseHeaders(409, -1);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                files.put(path, exchange.getRequestBody().readAllBytes());
                exchange.sendResponseHeaders(201, -1);
            } else if (files.containsKey(path)) {
                // Any non-PUT request on a stored path gets its bytes with an exact length; a
                // folder entry gives an empty 200.
                exchange.sendResponseHeaders(200, files.get(path).length);
                exchange.getResponseBody().write(files.get(path));
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // Every branch ends here, so each exchange is closed whatever status it got.
            exchange.close();
        });
        dav.start();
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        MainActivity main = MainScreen.open();
        // The screen is built from the intent that openEntry gives for the main screen's entry, so
        // the test goes through the same entry a user taps.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, openEntry(main, "备份与恢复")).setup().get();
        activity.getBinding().webDavSettingsLayout.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.et_webdav_url)).setText("http://127.0.0.1:" + dav.getAddress().getPort() + "/dav");
        ((EditText) settings.findViewById(R.id.et_webdav_remote_path)).setText("rocket");
        // The positive button saves the URL and path; the idle lets its handler run before any
        // backup starts.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Position 1 in the backup dialog's list is the WebDAV choice; the local test uses 0.
        choose(activity.getBinding().backupLayout, 1);
        // The key is the URL path /dav plus the typed remote path rocket, followed by the backup
        // file name.
        MainScreen.idleUntil(() -> files.containsKey("/dav/rocket/backup_ng.zip"));
        // Emptying the list first means a non-empty list afterwards can only come from the
        // restore.
        AppConfigHandler.removeProfiles(AppConfigHandler.getServerList());
        assertTrue(AppConfigHandler.getServerList().isEmpty());
        choose(activity.getBinding().restoreLayout, 1);
        MainScreen.idleUntil(() -> !AppConfigHandler.getServerList().isEmpty());
        // stop(0) shuts the server down without waiting, once the restore has already read the
        // file.
        dav.stop(0);
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
        // The rows beside them say what they open: the project page and the licenses.
        assertEquals("Project page", ((TextView) activity.getBinding().webDavBackupLayout.getChildAt(0)).getText().toString());
        assertEquals("Open source licenses", ((TextView) activity.getBinding().webDavRestoreLayout.getChildAt(0)).getText().toString());
        // The licenses row shows the page the app ships, naming the libraries it uses.
        activity.getBinding().webDavRestoreLayout.performClick();
        // The licenses dialog is expected to hold a WebView as the first child of
        // android.R.id.custom; the cast fails if it does not.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Stripping the asset URL prefix leaves the relative path that AssetManager.open takes.
        String asset = Shadows.shadowOf(page).getLastLoadedUrl().replace("file:///android_asset/", "");
        assertTrue(new String(activity.getAssets().open(asset).readAllBytes()).contains("OkHttp"));
    }
    /**
     * Clicks a row, picks the item at position option from the latest dialog's list (no view, with
     * the position also used as the id), then idles the main looper once so the choice's handler
     * runs.
     */
    private static void choose(android.view.View row, int option) throws Exception {
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    /** A WebDAV address typed without its scheme: the backup says it failed. */
    @Test
    public void webDavAddressWithoutSchemeFails() throws Exception {
        // No server is imported here; the failure is expected to come from the address alone.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, openEntry(MainScreen.open(), "备份与恢复")).setup().get();
        activity.getBinding().webDavSettingsLayout.performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.et_webdav_url)).setText("dav.example.com/dav");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        choose(activity.getBinding().backupLayout, 1);
        // The failure text is read from resources, and the wait ends once the latest toast matches
        // it.
        String failed = activity.getString(R.string.toast_failure);
        MainScreen.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Backs up to a local file, removes the servers, changes a setting, restores through a picked
     * content Uri, and checks that both come back.
     */
    @Test
    public void localBackupRestoresServers() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        // A remote DNS kept in the settings storage; the settings screen was never opened here.
        AppConfigHandler.settingsStorage().encode("pref_remote_dns", "9.9.9.9");
        // Built without the entry intent, unlike the WebDAV tests.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // getValue() returns Object, so the result is cast to File.
        File dir = (File) activity.backupDirProvider.getValue();
        choose(activity.getBinding().backupLayout, 0);
        // Polls up to 50 times at 100 ms each, about 5 seconds; listFiles() gives null when the
        // directory cannot be listed, which the null check covers.
        for (int i = 0; i < 50 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) Thread.sleep(100);
        // The first file listed is taken as the backup; if none appeared, index 0 throws.
        File zip = dir.listFiles()[0];
        AppConfigHandler.removeProfiles(AppConfigHandler.getServerList());
        assertTrue(AppConfigHandler.getServerList().isEmpty());
        AppConfigHandler.settingsStorage().encode("pref_remote_dns", "1.1.1.1");
        // The main screen, as the startup job shows it once the release check passes, lists no line now.
        MainActivity main = MainScreen.open();
        // The screen is opened and observing before the restore, so the test sees it update rather
        // than draw fresh.
        main.setupObservers();
        main.dashboard.selectTab(1);

        // The authority picker.test matches the provider registered next, and the stream supplier
        // opens the saved zip each time it is asked.
        Uri picked = Uri.parse("content://picker.test/backup.zip");
        Robolectric.setupContentProvider(QrImportTest.Picker.class, "picker.test");
        Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            // The supplier cannot throw a checked exception, so FileNotFoundException is wrapped
            // in UncheckedIOException.
            try { return new FileInputStream(zip); } catch (FileNotFoundException e) { throw new UncheckedIOException(e); }
        });
        // Position 0 is the local restore, which starts an activity for a result.
        choose(activity.getBinding().restoreLayout, 0);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // Answers that request with RESULT_OK and the picked Uri, as if the user had chosen the
        // file.
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Up to 50 rounds, each idling the main looper and then sleeping 100 ms, wait for the
        // restored servers to appear.
        for (int i = 0; i < 50 && AppConfigHandler.getServerList().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
        // The main screen lists the restored line again.
        MainScreen.idleUntil(() -> find(main.getWindow().getDecorView(), "One") != null);
        assertTrue(find(main.getWindow().getDecorView(), "One") != null);
        // The settings screen shows the restored remote DNS.
        assertEquals("9.9.9.9", ((EditTextPreference) SettingsTest.settings().findPreference("pref_remote_dns")).getText());
    }
}
