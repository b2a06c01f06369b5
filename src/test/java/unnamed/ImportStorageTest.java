package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.MainActivity;
import com.belvetec.ang.ui.ServerActivityTest;
import com.tencent.mmkv.MMKV;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Clipboard import: a vless reality link copied and imported from the settings tab's servers
 * entry is reported, outlives a reopened store, and runs the core with its flow and reality settings;
 * vmess gRPC, kcp and xhttp links copied with it run with their mode, seed, extra and ML-DSA-65 key.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportStorageTest {
    @Test
    public void importedRealityLinkRunsWithWhatItCarries() throws Exception {
        MainActivity main = MainScreen.open();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link",
                "vless://0d8e2a4c-1b7f-4c35-9a9e-3f1b2c4d5e6f@r.example.com:443?encryption=none&flow=xtls-rprx-vision"
                        + "&security=reality&sni=www.example.com&fp=chrome&pbk=Key-Of-The-Server&sid=ab12&type=tcp#Reality\nvmess://"
                        + android.util.Base64.encodeToString("{\"ps\":\"G\",\"add\":\"g.example.com\",\"port\":\"443\",\"id\":\"u\",\"net\":\"grpc\",\"type\":\"multi\",\"path\":\"svc\"}".getBytes(), 2)
                        + "\nvless://u@k.example.com:443?type=kcp&headerType=srtp&seed=sd#K\nvless://u@x.example.com:443?type=xhttp&mode=packet-up"
                        + "&extra=%7B%22xPaddingBytes%22%3A%22100-1000%22%7D&security=reality&pbk=k&pqv=mk#X"));
        ServerActivityTest.chooseServersEntry(main, "从剪贴板导入");
        MainScreen.idleUntil(() -> ServerActivityTest.find(main.getWindow().getDecorView(), "已导入 4 条线路，0 个订阅") != null);
        assertNotNull(ServerActivityTest.find(main.getWindow().getDecorView(), "已导入 4 条线路，0 个订阅"));

        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context, new File(context.getCacheDir(), "elsewhere").getAbsolutePath());
        MMKV.initialize(context);
        String guid = AppConfigHandler.getServerList().get(3);
        assertEquals("Reality", AppConfigHandler.getProfile(guid).getRemarks());
        // A vmess link's gRPC mode, a kcp link's seed, an xhttp link's extra and ML-DSA-65 key reach the config as imported.
        assertTrue(ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(2)).contains("\"multiMode\":true"));
        assertTrue(ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(1)).contains("\"seed\":\"sd\""));
        String xhttp = ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(0));
        assertTrue(xhttp, xhttp.contains("\"extra\":{\"xPaddingBytes\":\"100-1000\"}") && xhttp.contains("\"mldsa65Verify\":\"mk\""));
        String config = ServerActivityTest.connectProxyOnly(guid);
        for (String part : new String[]{"\"flow\":\"xtls-rprx-vision\"", "\"security\":\"reality\"", "\"serverName\":\"www.example.com\"",
                "\"fingerprint\":\"chrome\"", "\"publicKey\":\"Key-Of-The-Server\"", "\"shortId\":\"ab12\""}) {
            assertTrue(part, config.contains(part));
        }
    }

    /** Copied content in the URL-safe base64 alphabet imports its line (the standard decoder would skip its '_'). */
    @Test
    public void urlSafeBase64ContentImportsItsLine() throws Exception {
        MainActivity main = MainScreen.open();
        String content = java.util.Base64.getUrlEncoder().encodeToString(
                "trojan://secret@uuu.example.com:440?security=tls&sni=a.example.com#Safe\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertTrue(content, content.contains("_"));
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("content", content));
        ServerActivityTest.chooseServersEntry(main, "从剪贴板导入");
        MainScreen.idleUntil(() -> ServerActivityTest.find(main.getWindow().getDecorView(), "已导入 1 条线路，0 个订阅") != null);
        assertEquals("uuu.example.com", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getServer());
        // The notice times out, so the app-wide snackbar queue is free for the next test's notices.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
    }
}
