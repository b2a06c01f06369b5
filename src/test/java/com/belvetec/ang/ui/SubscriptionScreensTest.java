package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.handler.AppConfigHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;

/**
 * Subscriptions (job 13): the list shows the stored subscription, its edit screen saves a new name
 * and address, and "update now" imports the lines served there.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @Test
    public void listEditAndUpdateNow() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "trojan://secret@two.example.com:443#Two\n".getBytes(StandardCharsets.UTF_8);
        server.createContext("/sub", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SubscriptionUtils.importBatchConfig("https://sub.example.com/list#Mine\n", "");
        SubSettingActivity list = Robolectric.buildActivity(SubSettingActivity.class).setup().get();
        waitFor(() -> list.adapter.getItemCount() > 0);
        assertEquals(1, list.adapter.getItemCount());

        String subId = list.subEntries.get(0).getFirst();
        SubEditActivity edit = Robolectric.buildActivity(SubEditActivity.class, new Intent().putExtra("subId", subId)).setup().get();
        waitFor(() -> edit.formReady);
        edit.getBinding().etRemarks.setText("Renamed");
        edit.getBinding().etUrl.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/sub");
        edit.getBinding().chkAllowInsecure.setChecked(true);
        Shadows.shadowOf(edit).clickMenuItem(R.id.save_config);
        waitFor(edit::isFinishing);
        assertEquals("Renamed", AppConfigHandler.decodeSubscriptions().get(0).getSecond().getRemarks());

        Shadows.shadowOf(list).clickMenuItem(R.id.sub_update);
        waitFor(() -> !AppConfigHandler.getServerList().isEmpty());
        assertEquals("Two", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
        server.stop(0);
    }
}
