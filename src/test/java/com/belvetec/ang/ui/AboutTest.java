package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.handler.AppConfigHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/** About (job 21): a local backup made on the screen, picked again, brings back the deleted servers. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private static void choose(android.view.View row, int option) throws Exception {
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void localBackupRestoresServers() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        File dir = (File) activity.backupDirProvider.getValue();
        choose(activity.getBinding().backupLayout, 0);
        for (int i = 0; i < 50 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) Thread.sleep(100);
        File zip = dir.listFiles()[0];
        AppConfigHandler.removeProfiles(AppConfigHandler.getServerList());
        assertTrue(AppConfigHandler.getServerList().isEmpty());

        Uri picked = Uri.parse("content://picker.test/backup.zip");
        Robolectric.setupContentProvider(QrImportTest.Picker.class, "picker.test");
        Shadows.shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try { return new FileInputStream(zip); } catch (FileNotFoundException e) { throw new UncheckedIOException(e); }
        });
        choose(activity.getBinding().restoreLayout, 0);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        for (int i = 0; i < 50 && AppConfigHandler.getServerList().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
    }
}
