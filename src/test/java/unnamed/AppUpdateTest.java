package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.belvetec.ang.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** App self-update (job 29): "check for updates" asks the backend and offers the newer published release. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Test
    public void manualCheckOffersThePublishedRelease() throws Exception {
        BackendServer backend = BackendServer.start();
        UpdateUtils.hosts[0] = backend.url(); // the process's update hosts follow the backend started here
        UpdateUtils.updater = null;
        JSONObject release = new JSONObject().put("version_code", 999).put("version_name", "9.9").put("size", 2097152)
                .put("url", backend.url() + "/app.apk").put("sha256", "ab".repeat(32)).put("notes", "Faster lines");
        HttpURLConnection put = (HttpURLConnection) new URL(backend.url() + "/admin/release").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(release.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MainActivityClickListener(activity, 2).onClick(null, 0);
        for (int i = 0; i < 100 && UpdateUtils.updater.offerDialog == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        UpdateDialog offer = (UpdateDialog) UpdateUtils.updater.offerDialog;
        assertTrue(offer.isShowing());
        assertEquals("Faster lines", offer.bodyView.getText().toString());
        assertEquals("版本 9.9  ·  2.0 MB", offer.messageView.getText().toString());
        backend.stop();
    }
}
