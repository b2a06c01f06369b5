package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belvetec.ang.handler.AppConfigHandler;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import and storage (jobs 12, 13): what the import saves outlives a reopened store; delete removes one. */
@RunWith(RobolectricTestRunner.class)
public class ImportStorageTest {
    private static void reopen() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context, new File(context.getCacheDir(), "elsewhere").getAbsolutePath());
        MMKV.initialize(context);
    }

    @Test
    public void importedServersAndSubscriptionSurviveReopenAndDelete() {
        String links = "trojan://secret@one.example.com:443#One\n"
                + "vless://0d8e2a4c-1b7f-4c35-9a9e-3f1b2c4d5e6f@two.example.com:8443?encryption=none#Two\n"
                + "https://127.0.0.1:9/sub#Mine\n";
        kotlin.Pair<Integer, Integer> counts = SubscriptionUtils.importBatchConfig(links, "");
        assertEquals(2, (int) counts.getFirst());
        assertEquals(1, (int) counts.getSecond());

        reopen();
        List<String> guids = AppConfigHandler.getServerList();
        assertEquals(2, guids.size());
        assertEquals(new HashSet<>(Arrays.asList("One", "Two")), new HashSet<>(Arrays.asList(
                AppConfigHandler.getProfile(guids.get(0)).getRemarks(), AppConfigHandler.getProfile(guids.get(1)).getRemarks())));
        assertEquals("Mine", AppConfigHandler.decodeSubscriptions().get(0).getSecond().getRemarks());

        AppConfigHandler.removeProfiles(Collections.singletonList(guids.get(0)));
        reopen();
        assertEquals(Collections.singletonList(guids.get(1)), AppConfigHandler.getServerList());
        assertTrue(AppConfigHandler.getProfile(guids.get(0)) == null);
    }
}
