package com.belvetec.ang;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.belvetec.ang.ui.MainActivity;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import unnamed.DeviceKeyPair;
import unnamed.NodeClient;
import unnamed.NodeSession;

/**
 * The host's part behind the node service's handshake (which stays in force and is refused here):
 * the device's key store stand-in, a session set on a NodeClient as if the handshake had passed and
 * handed to the backend stand-in, and the consent given through the app's privacy dialog.
 */
public final class NodeSessions {
    private static final SecureRandom RANDOM = new SecureRandom();

    private NodeSessions() {
    }

    /** Registers the key store stand-in and makes the process's NodeClient anew (for the backend just started). */
    public static void reset() {
        AndroidKeyStoreProvider.register();
        unnamed.AdsApiClient.instance = null;
        NodeClient.Companion.setInstance(null);
        NodeClient.setCreated(null);
    }

    /** Hands each NodeClient the app makes from now on (its own, InvitationRepository's, the quota's) a session with backend. */
    public static void handOverEach(BackendServer backend) {
        NodeClient.setCreated(client -> {
            try {
                handOver(backend, client);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Sets a fresh session (32-hex id, token, 32-byte key, an hour ahead) on client, with the
     * device key the handshake would have sent, and hands the same session to the backend
     * (PUT /admin/node-session). Any NodeClient instance of the app can be given one this way.
     */
    public static void handOver(BackendServer backend, NodeClient client) throws Exception {
        DeviceKeyPair device = client.getKeyStore().loadKeyPair();
        client.setDeviceKey(device);
        byte[] id = new byte[16];
        byte[] token = new byte[24];
        byte[] key = new byte[32];
        RANDOM.nextBytes(id);
        RANDOM.nextBytes(token);
        RANDOM.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : id) hex.append(String.format("%02x", b));
        String tokenText = Base64.getUrlEncoder().withoutPadding().encodeToString(token);
        client.setSession(new NodeSession(hex.toString(), tokenText, key.clone(), client.serverTimeMillis() + 3_600_000L));
        JSONObject session = new JSONObject().put("session_id", hex.toString()).put("token", tokenText)
                .put("key", Base64.getEncoder().encodeToString(key)).put("public_key", device.getPublicKey());
        HttpURLConnection put = (HttpURLConnection) new URL(backend.url() + "/admin/node-session").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(session.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
    }

    /** The user agrees in the app's privacy dialog (the consent the node requests check). */
    public static void consent(MainActivity activity) {
        activity.showPrivacyDialog();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
