/*
 * Tests the user asset screens reached from the settings tab. One test adds an asset by URL, lets
 * a local HttpServer answer the download only after the test thread has released a latch, checks
 * the downloaded file, deletes the asset from its edit screen and then picks a geo-files source
 * from a dialog. The other feeds two picked content URIs with the same file name through the
 * activity-result path and checks that only the first becomes an asset. Rows are located by a
 * recursive text-prefix search over the view tree.
 */
package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.openEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.NetUtils;

/**
 * User assets, from the settings tab's entry: an asset added by URL is downloaded into the
 * asset directory, off the main thread, and deleting it removes that file, though its name differs
 * from the file's; a picked file becomes an asset, once per name; the geo files' source is picked from its text.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAssetTest {
    /**
     * Depth-first walk returning the first TextView whose text starts with the prefix, or null
     * when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void addedAssetIsDownloadedAndDeleted() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counted down by the test thread after it has drained the main looper.
        CountDownLatch screenFree = new CountDownLatch(1);
        server.createContext("/geosite.dat", exchange -> {
            // Answered once the screen's looper is free again: the download must not hold the main thread.
            try { screenFree.await(3, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            // The length of 3 matches the three bytes written next.
            exchange.sendResponseHeaders(screenFree.getCount() == 0 ? 200 : 503, 3);
            exchange.getResponseBody().write("GEO".getBytes());
            exchange.close();
        });
        server.start();
        MainActivity main = MainScreen.open();
        ActivityController<UserAssetActivity> screen = Robolectric.buildActivity(UserAssetActivity.class, openEntry(main, "资源文件")).setup();
        UserAssetActivity activity = screen.get();

        // Menu item id 1 on the list starts the add-by-URL screen, which is taken as the next
        // started activity.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        UserAssetUrlActivity add = Robolectric.buildActivity(UserAssetUrlActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_remarks)).setText("Sites");
        ((EditText) add.findViewById(R.id.et_url)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/geosite.dat");
        // Id 1 on the add screen saves the entry; pausing and resuming the list then shows it.
        add.onOptionsItemSelected(new RoboMenuItem(1));
        screen.pause().resume();

        // Id 2 on the list starts the download; the looper is drained before the latch is
        // released.
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        ShadowLooper.idleMainLooper();
        screenFree.countDown();
        // A null download job marks the download's end.
        MainScreen.idleUntil(() -> activity.downloadJob == null);
        server.stop(0);
        // The file takes the URL's last path segment, not the remark Sites, so deletion must map
        // the entry to this name.
        File file = new File(NetUtils.getAssetPath(activity), "geosite.dat");
        assertEquals("GEO", new String(Files.readAllBytes(file.toPath())));

        ShadowLooper.idleMainLooper();
        View row = find(activity.getBinding().recyclerView, "Sites");
        row.performClick();
        UserAssetUrlActivity edit = Robolectric.buildActivity(UserAssetUrlActivity.class, Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        // Id 2 on the edit screen asks for delete confirmation; its positive button removes both
        // file and entry.
        edit.onOptionsItemSelected(new RoboMenuItem(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
        assertTrue(AppConfigHandler.getAssets().isEmpty());

        activity.getBinding().tvGeoFilesSources.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Loyalsoldier", activity.getBinding().tvGeoFilesSources.getText().toString());
    }

    @Test
    public void pickedFileBecomesAssetOncePerName() throws Exception {
        MainActivity main = MainScreen.open();
        UserAssetActivity activity = Robolectric.buildActivity(UserAssetActivity.class, openEntry(main, "资源文件")).setup().get();
        // Registers the picker content provider under the authority used by the URIs below.
        Robolectric.setupContentProvider(QrImportTest.Picker.class, "picker.test");
        String[] contents = {"ONE", "TWO"};
        for (int i = 0; i < 2; i++) {
            // Two files of the same name, from two folders of the picking app.
            Uri picked = Uri.parse("content://picker.test/" + i + "/geoip.dat");
            Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(contents[i].getBytes()));
            // Id 3 starts a GET_CONTENT pick, whose result is then delivered with the picked URI.
            activity.onOptionsItemSelected(new RoboMenuItem(3));
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            int shown = i + 1;
            // Each pick shows one toast, so the count reaching i + 1 marks that pick as handled.
            MainScreen.idleUntil(() -> ShadowToast.shownToastCount() == shown);
        }
        // The second pick is refused with the exists notice, so the stored file keeps the first
        // content.
        assertEquals(activity.getString(R.string.toast_asset_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(find(activity.getBinding().recyclerView, "geoip.dat") != null);
        assertEquals(1, AppConfigHandler.getAssets().size());
        assertEquals("ONE", new String(Files.readAllBytes(new File(NetUtils.getAssetPath(activity), "geoip.dat").toPath())));
    }
}
