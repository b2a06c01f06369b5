package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/** Server edit (job 11): a changed remark is saved, and delete removes the server. */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    @Test
    public void editSavesAndDeletes() {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String guid = AppConfigHandler.getServerList().get(0);
        Intent edit = new Intent().putExtra("guid", guid);
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.et_remarks)).setText("Renamed");
        Shadows.shadowOf(activity).clickMenuItem(R.id.save_config);
        assertEquals("Renamed", AppConfigHandler.getProfile(guid).getRemarks());

        activity = Robolectric.buildActivity(ServerActivity.class, edit).setup().get();
        Shadows.shadowOf(activity).clickMenuItem(R.id.del_config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppConfigHandler.getProfile(guid));
    }
}
