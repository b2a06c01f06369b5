package com.belvetec.ang.operations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.BackendServer;

import com.benben.tuopeng.rocket.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.AdsApiClient;

/** Operations content (job 27): notices published to the backend are listed, and their exposure is reported. */
@RunWith(RobolectricTestRunner.class)
public class OperationsActivityTest {
    @Test
    public void listsPublishedNoticesAndReportsExposure() throws Exception {
        BackendServer backend = BackendServer.start();
        AdsApiClient.instance = null; // the process's client follows the backend started here
        JSONObject notice = new JSONObject().put("id", "n1").put("title", "Maintenance").put("message", "Tonight");
        publish(backend, "operations", new JSONObject().put("notices", new JSONArray().put(notice)));
        RuntimeEnvironment.getApplication().getSharedPreferences("rocket_privacy", Context.MODE_PRIVATE)
                .edit().putBoolean("network_consent", true).commit();

        OperationsActivity activity = Robolectric.buildActivity(OperationsActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.operations_list);
        for (int i = 0; i < 100 && (activity.loading || backend.events.length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, list.getChildCount());
        assertEquals("● Maintenance", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("operations_exposure", backend.events.getJSONObject(0).getString("name"));
        backend.stop();
    }

    private static void publish(BackendServer backend, String name, JSONObject content) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(backend.url() + "/admin/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(content.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }
}
