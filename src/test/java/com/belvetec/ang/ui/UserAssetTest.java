package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.benben.tuopeng.rocket.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import unnamed.NetUtils;

/** User assets (job 17): an asset added by URL is downloaded into the asset directory under its file name. */
@RunWith(RobolectricTestRunner.class)
public class UserAssetTest {
    @Test
    public void addedAssetIsDownloaded() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/geosite.dat", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("GEO".getBytes());
            exchange.close();
        });
        server.start();
        UserAssetUrlActivity add = Robolectric.buildActivity(UserAssetUrlActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_remarks)).setText("geosite.dat");
        ((EditText) add.findViewById(R.id.et_url)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/geosite.dat");
        add.onOptionsItemSelected(new RoboMenuItem(1));

        UserAssetActivity activity = Robolectric.buildActivity(UserAssetActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        for (int i = 0; i < 50 && activity.downloadJob != null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        server.stop(0);
        assertEquals("GEO", new String(Files.readAllBytes(new File(NetUtils.getAssetPath(activity), "geosite.dat").toPath())));
    }
}
