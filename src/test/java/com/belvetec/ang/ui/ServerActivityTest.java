/*
 * Drives the server editors, the main screen and the settings-tab dialog through Robolectric, then
 * checks what each saved line becomes in the config the core is started with. Lines are created by
 * typing into editor fields or by importing share links through importBatchConfig, and are found
 * again by their remarks with guidOf. Each check ends in connectProxyOnly, which selects the line,
 * presses the main screen's connect control and reads back the core's config. The public helpers
 * chooseServersEntry, tab, find and connectProxyOnly drive the main screen by its visible texts
 * and can be used by other UI tests.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import unnamed.VpnSessionManager;

/**
 * Server edit: a Shadowsocks line added from the settings tab's servers entry runs the core
 * with its cipher; a long click on the line reopens it with what was saved, and delete removes it.
 * Hysteria2 and WireGuard lines keep their own fields to the config; a kcp line offers kcp's header types,
 * grpc and xhttp lines their modes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    @Test
    public void shadowsocksLineAddedInTheEditorRunsWithItsCipher() throws Exception {
        // The layout and main content are set up on the created activity before it is started,
        // resumed and shown, so the bottom tabs exist when the settings tab is chosen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create();
        screen.get().setupLayout();
        screen.get().showMainContent();
        MainActivity main = screen.start().resume().visible().get();
        chooseServersEntry(main, "添加 SHADOWSOCKS");
        // The dialog item starts the editor through an intent; that intent is taken from the
        // shadow and used to build the editor activity.
        Intent add = Shadows.shadowOf(main).getNextStartedActivity();
        ServerActivity editor = Robolectric.buildActivity(ServerActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.et_remarks)).setText("SS line");
        ((EditText) editor.findViewById(R.id.et_address)).setText("ss.example.com");
        ((EditText) editor.findViewById(R.id.et_port)).setText("8388");
        ((EditText) editor.findViewById(R.id.et_id)).setText("short");
        // The 2022 cipher with the short key "short" is refused: the assertion below shows that
        // this save stores nothing.
        select(editor.findViewById(R.id.sp_security), "2022-blake3-aes-256-gcm");
        Shadows.shadowOf(editor).clickMenuItem(R.id.save_config);
        assertTrue(AppConfigHandler.getServerList().isEmpty());
        // Picking a cipher that takes a plain password lets the same field values save.
        select(editor.findViewById(R.id.sp_security), "chacha20-ietf-poly1305");
        save(editor);
        // The refused save stored nothing, so this guid is the line just saved.
        String guid = AppConfigHandler.getServerList().get(0);
        // The method in the config is the second cipher picked, not the refused one.
        assertTrue(connectProxyOnly(guid).contains("\"method\":\"chacha20-ietf-poly1305\""));

        screen.pause().resume(); // the editor closes
        // The tab is chosen by its visible title; the wait below polls until the row with the
        // saved remark is shown.
        tab(main, "线路");
        MainScreen.idleUntil(() -> find(main.getWindow().getDecorView(), "SS line") != null);
        View row = find(main.getWindow().getDecorView(), "SS line");
        // The row is climbed until its parent is the RecyclerView, so the long click reaches the
        // list item's own view rather than the inner text view.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The long click starts the editor for the saved line, and the new editor is built from
        // that intent.
        ServerActivity opened = Robolectric.buildActivity(ServerActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("chacha20-ietf-poly1305", ((Spinner) opened.findViewById(R.id.sp_security)).getSelectedItem());
        // Delete asks for confirmation; the positive button below confirms it.
        Shadows.shadowOf(opened).clickMenuItem(R.id.del_config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The editor finishes once the deletion is done, and only then is the profile checked to
        // be gone.
        MainScreen.idleUntil(opened::isFinishing);
        assertNull(AppConfigHandler.getProfile(guid));
    }

    /** A hysteria2 link's fields and a WireGuard line's fields, shown and kept by the editor, reach the core's config, with no mux. */
    @Test
    public void hysteria2AndWireGuardLinesKeepTheirOwnFields() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mux is switched on, so the later checks show that neither line's config carries a mux
        // block.
        AppConfigHandler.settingsStorage().encode("pref_mux_enabled", true);
        // The empty second argument imports without a subscription; the link carries salamander
        // obfs, a port-hopping range in mport and a pinned certificate hash.
        unnamed.SubscriptionUtils.importBatchConfig("hy2://pw@hy.example.com:443?obfs=salamander&obfs-password=ob&mport=20000-30000&pinSHA256=AB#Hy\n", "");
        // editIntent opens the imported line by its guid, so the editor shows the link's fields.
        ServerActivity hy = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf("Hy"))).setup().get();
        assertEquals("ob", ((EditText) hy.findViewById(R.id.et_obfs_password)).getText().toString());
        ((EditText) hy.findViewById(R.id.et_port_hop_interval)).setText("15");
        ((EditText) hy.findViewById(R.id.et_bandwidth_up)).setText("20 mbps");
        // Hop interval 15 and upload "20 mbps" are typed in before this save.
        save(hy);
        String config = connectProxyOnly(guidOf("Hy"));
        // Traced: password pw becomes auth, the typed "20 mbps" becomes up, and mport 20000-30000
        // with the typed 15 becomes udphop's port and interval.
        assertTrue(config, config.contains("\"hysteriaSettings\":{\"version\":2,\"auth\":\"pw\",\"up\":\"20 mbps\",\"udphop\":{\"port\":\"20000-30000\",\"interval\":15}}"));
        // The link's pinSHA256 value AB is carried over as the pinned peer certificate hash.
        assertTrue(config.contains("\"pinnedPeerCertSha256\":\"AB\""));
        assertFalse(config.contains("\"mux\""));
        // The link's obfs type and obfs-password appear as a UDP salamander finalmask entry with
        // password ob.
        assertTrue(config.contains("\"finalmask\":{\"udp\":[{\"type\":\"salamander\",\"settings\":{\"password\":\"ob\"}}]}"));

        // A fresh main screen is opened to add the WireGuard line from the settings tab's dialog.
        MainActivity main = MainScreen.open();
        chooseServersEntry(main, "添加 WIREGUARD");
        ServerActivity wg = Robolectric.buildActivity(ServerActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // ids and values are parallel arrays: entry i of one is typed into field i of the other.
        int[] ids = {R.id.et_remarks, R.id.et_address, R.id.et_port, R.id.et_id, R.id.et_public_key, R.id.et_preshared_key,
                R.id.et_local_address, R.id.et_reserved1, R.id.et_local_mtu};
        String[] values = {"WG", "wg.example.com", "51820", "sk", "pk", "psk", "10.0.0.2/32,fd00::2/128", "1,2,3", "1280"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) wg.findViewById(ids[i])).setText(values[i]);
        }
        save(wg);
        // Reopening the saved line by its guid shows that the reserved field kept the typed text.
        ServerActivity reopened = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf("WG"))).setup().get();
        assertEquals("1,2,3", ((EditText) reopened.findViewById(R.id.et_reserved1)).getText().toString());
        config = connectProxyOnly(guidOf("WG"));
        assertTrue(config, config.contains("{\"secretKey\":\"sk\",\"address\":[\"10.0.0.2/32\",\"fd00::2/128\"],\"peers\":[{\"publicKey\":\"pk\","
                + "\"endpoint\":\"wg.example.com:51820\",\"preSharedKey\":\"psk\"}],\"mtu\":1280,\"reserved\":[1,2,3]}"));
        // The mux setting is still on here, yet the WireGuard config has no mux block.
        assertFalse(config.contains("\"mux\""));
        // Mux is turned back off after the checks.
        AppConfigHandler.settingsStorage().encode("pref_mux_enabled", false);
    }

    /** Imported ss, vmess, trojan and IPv6 WireGuard links keep their cipher, security, TLS and endpoint through an editor save to the core's config. */
    @Test
    public void importedLinksKeepTheirFieldsThroughTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Flag 2 is Base64.NO_WRAP, so the encoded JSON has no line breaks that would split the
        // newline-separated batch.
        String vmess = android.util.Base64.encodeToString("{\"ps\":\"Vm\",\"add\":\"vm.example.com\",\"port\":\"443\",\"id\":\"u\"}".getBytes(), 2);
        // The ss userinfo is method:password in Base64; the trojan remark contains " | "; the
        // WireGuard host is an IPv6 address in brackets, with its local address URL-encoded.
        unnamed.SubscriptionUtils.importBatchConfig("ss://" + android.util.Base64.encodeToString("xchacha20-ietf-poly1305:pw".getBytes(), 2)
                + "@ss.example.com:8388#Ss\nvmess://" + vmess + "\ntrojan://secret@tr.example.com:443?sni=t.example.com#Tr | 1\n"
                + "wireguard://sk@[2001:db8::1]:51820?publickey=pk&address=10.0.0.2%2F32#Wg\n", "");
        // Each pair is a remark and a fragment its config must contain; the vmess JSON names no
        // security, so "auto" is expected.
        String[][] expected = {{"Ss", "\"method\":\"xchacha20-ietf-poly1305\""}, {"Vm", "\"security\":\"auto\""},
                {"Tr | 1", "\"security\":\"tls\",\"tlsSettings\":{\"serverName\":\"t.example.com\"}"}, {"Wg", "\"endpoint\":\"[2001:db8::1]:51820\""}};
        for (String[] line : expected) {
            ServerActivity editor = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf(line[0]))).setup().get();
            // Posted work on the main looper runs before the save, so the editor's fields are
            // filled in when it saves.
            ShadowLooper.idleMainLooper();
            save(editor);
            String config = connectProxyOnly(guidOf(line[0]));
            assertTrue(config, config.contains(line[1]));
        }
    }

    /** A kcp line's header type list is kcp's, and the picked one is kept. */
    @Test
    public void kcpLineOffersKcpHeaderTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // editorIntent with VMESS and a null guid opens an editor for a new line.
        ServerActivity editor = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editorIntent(app, EConfigType.VMESS, null)).setup().get();
        ((EditText) editor.findViewById(R.id.et_remarks)).setText("Kcp");
        ((EditText) editor.findViewById(R.id.et_address)).setText("kcp.example.com");
        ((EditText) editor.findViewById(R.id.et_port)).setText("443");
        select(editor.findViewById(R.id.sp_network), "kcp");
        // Running the main looper lets the network choice refill the header type spinner before a
        // header is picked.
        ShadowLooper.idleMainLooper();
        // select does nothing when the value is absent, so srtp is only picked if the list holds
        // kcp's header types; otherwise the assertion below fails.
        select(editor.findViewById(R.id.sp_header_type), "srtp");
        save(editor);
        ServerActivity reopened = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf("Kcp"))).setup().get();
        assertEquals("srtp", ((Spinner) reopened.findViewById(R.id.sp_header_type)).getSelectedItem());
    }

    /** A grpc link's mode and the editor's REALITY ML-DSA-65 key, and an xhttp line's mode and extra JSON, are kept by the editor and reach the config. */
    @Test
    public void grpcAndXhttpModesAndExtraReachTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The grpc link sets serviceName svc, mode multi and REALITY security with public key pk.
        unnamed.SubscriptionUtils.importBatchConfig("vless://u@g.example.com:443?type=grpc&serviceName=svc&mode=multi&security=reality&pbk=pk#G\n", "");
        ServerActivity grpc = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf("G"))).setup().get();
        ShadowLooper.idleMainLooper();
        // For grpc the header type spinner holds the transport mode, so the link's mode shows
        // there.
        assertEquals("multi", ((Spinner) grpc.findViewById(R.id.sp_header_type)).getSelectedItem());
        ((EditText) grpc.findViewById(R.id.et_mldsa65_verify)).setText("mk");
        save(grpc);
        String config = connectProxyOnly(guidOf("G"));
        // Mode multi is written to the config as multiMode true next to the service name.
        assertTrue(config, config.contains("\"grpcSettings\":{\"serviceName\":\"svc\",\"multiMode\":true}"));
        assertTrue(config.contains("\"mldsa65Verify\":\"mk\""));

        // A second, new VLESS line checks the xhttp mode and its extra JSON.
        ServerActivity editor = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editorIntent(app, EConfigType.VLESS, null)).setup().get();
        ((EditText) editor.findViewById(R.id.et_remarks)).setText("X");
        ((EditText) editor.findViewById(R.id.et_address)).setText("x.example.com");
        ((EditText) editor.findViewById(R.id.et_port)).setText("443");
        select(editor.findViewById(R.id.sp_network), "xhttp");
        ShadowLooper.idleMainLooper();
        // stream-up is picked from the list the xhttp choice filled in.
        select(editor.findViewById(R.id.sp_header_type), "stream-up");
        ((EditText) editor.findViewById(R.id.et_extra)).setText("{\"xPaddingBytes\":\"100-1000\"}");
        save(editor);
        ServerActivity reopened = Robolectric.buildActivity(ServerActivity.class, ServerEntries.editIntent(app, guidOf("X"))).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("stream-up", ((Spinner) reopened.findViewById(R.id.sp_header_type)).getSelectedItem());
        assertEquals("{\"xPaddingBytes\":\"100-1000\"}", ((EditText) reopened.findViewById(R.id.et_extra)).getText().toString());
        config = connectProxyOnly(guidOf("X"));
        // The extra text is parsed into a JSON object inside xhttpSettings, not kept as a string.
        assertTrue(config, config.contains("\"xhttpSettings\":{\"mode\":\"stream-up\",\"extra\":{\"xPaddingBytes\":\"100-1000\"}}"));
    }

    @Test
    public void customConfigWithBrokenJsonIsRefused() throws Exception {
        // The CUSTOM type opens the custom config editor instead of ServerActivity.
        Intent add = ServerEntries.editorIntent(RuntimeEnvironment.getApplication(), EConfigType.CUSTOM, null);
        ServerCustomConfigActivity editor = Robolectric.buildActivity(ServerCustomConfigActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.et_remarks)).setText("Mine");
        ((EditText) editor.findViewById(R.id.et_config)).setText("{\"outbounds\": [{\"protocol\": \"trojan\",");
        // The truncated JSON is refused: nothing is stored and the editor stays open.
        Shadows.shadowOf(editor).clickMenuItem(R.id.save_config);
        assertTrue(AppConfigHandler.getServerList().isEmpty());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.et_config)).setText("{\"inbounds\": [{\"protocol\": \"socks\", \"port\": 10808, \"listen\": \"127.0.0.1\"}],"
                + " \"outbounds\": [{\"tag\": \"proxy\", \"protocol\": \"trojan\", \"settings\":"
                + " {\"servers\": [{\"address\": \"c.example.com\", \"port\": 443, \"password\": \"p\"}]}}]}");
        // A full config saves, and its single trojan outbound gives the stored server address and
        // port.
        Shadows.shadowOf(editor).clickMenuItem(R.id.save_config);
        // This is the only saved line, so index 0 is the custom profile.
        ProfileItem saved = AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0));
        assertEquals("c.example.com:443", saved.getServer() + ":" + saved.getServerPort());
        // Its own socks inbound runs beside the post-connect check's web probe.
        String config = connectProxyOnly(AppConfigHandler.getServerList().get(0));
        // The config holds both the custom outbound's address and an inbound tagged
        // rocket-web-probe.
        assertTrue(config, config.contains("c.example.com") && config.contains("\"tag\":\"rocket-web-probe\""));
        // The local proxy's port is found in an inbound on "::" or "0:0:0:0:0:0:0:0" as in one on "0.0.0.0", on "::ffff:127.0.0.1" as on "127.0.0.1".
        for (String listen : new String[] {"0.0.0.0", "::", "0:0:0:0:0:0:0:0", "127.0.0.1", "::ffff:127.0.0.1"}) {
            // For each listen form, parseProbeInbounds must report the socks port 10808; the
            // listen value is the assertion message.
            assertEquals(listen, Integer.valueOf(10808), unnamed.XrayConfigParser.parseProbeInbounds(
                    "{\"inbounds\": [{\"protocol\": \"socks\", \"port\": 10808, \"listen\": \"" + listen + "\"}]}").socksPort);
        }
    }

    @Test
    public void policyGroupAndProxyChainConnect() throws Exception {
        // Two trojan lines are imported for use as group members and chain hops.
        unnamed.SubscriptionUtils.importBatchConfig("trojan://a@one.example.com:443#One\ntrojan://b@two.example.com:443#Two\n", "");
        Application app = RuntimeEnvironment.getApplication();
        ServerGroupActivity group = Robolectric.buildActivity(ServerGroupActivity.class,
                ServerEntries.editorIntent(app, EConfigType.POLICYGROUP, null)).setup().get();
        ((EditText) group.findViewById(R.id.et_remarks)).setText("Group");
        // The group is saved with only its remarks set, and the test waits for the editor to
        // finish.
        Shadows.shadowOf(group).clickMenuItem(R.id.save_config);
        MainScreen.idleUntil(group::isFinishing);
        String config = connectProxyOnly(guidOf("Group"));
        // The balancer picks among outbounds whose tags start with proxy-, using the leastPing
        // strategy.
        assertTrue(config, config.contains("\"balancers\":[{\"tag\":\"proxy-round\",\"selector\":[\"proxy-\"],\"strategy\":{\"type\":\"leastPing\"}}]"));
        // A member outbound tagged proxy-2 is expected in the group's config.
        assertTrue(config.contains("\"tag\":\"proxy-2\""));

        // A custom line is a member too: its proxy outbound is the chain's last hop.
        ServerCustomConfigActivity custom = Robolectric.buildActivity(ServerCustomConfigActivity.class,
                ServerEntries.editorIntent(app, EConfigType.CUSTOM, null)).setup().get();
        ((EditText) custom.findViewById(R.id.et_remarks)).setText("Mine");
        ((EditText) custom.findViewById(R.id.et_config)).setText("{\"outbounds\": [{\"protocol\": \"freedom\"}, {\"protocol\": \"trojan\","
                + " \"settings\": {\"servers\": [{\"address\": \"c.example.com\", \"port\": 443, \"password\": \"p\"}]}}]}");
        // The custom line, whose trojan outbound is second after a freedom outbound, is saved so
        // it can be picked as a chain member.
        Shadows.shadowOf(custom).clickMenuItem(R.id.save_config);
        ServerProxyChainActivity chain = Robolectric.buildActivity(ServerProxyChainActivity.class,
                ServerEntries.editorIntent(app, EConfigType.PROXYCHAIN, null)).setup().visible().get();
        ((EditText) chain.findViewById(R.id.et_remarks)).setText("Chain");
        // Each added member gets a row at the end of this list, so the last child is the newest
        // row.
        androidx.recyclerview.widget.RecyclerView list = chain.findViewById(R.id.recycler_proxy_chain_members);
        for (String member : new String[]{"One", "Two", "Mine"}) {
            // The add button appends a member row; running the main looper lets the row be laid
            // out before it is looked up.
            chain.findViewById(R.id.fab_add_proxy_chain_member).performClick();
            ShadowLooper.idleMainLooper();
            android.widget.AutoCompleteTextView remark = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.sp_member_remark);
            remark.requestFocus();
            // Passing false to setText sets the remark without filtering, so no dropdown opens.
            remark.setText(member, false);
        }
        chain.findViewById(R.id.et_remarks).requestFocus();
        // A fast drag moves the first member two rows down: the rows between shift up and are renumbered.
        chain.memberAdapter.onItemMove(0, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("Two", "Mine", "One"), chain.memberAdapter.members);
        // Row 1 shows index "2": the numbering starts at one and follows the new order.
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_member_index)).getText().toString());
        // Moving index 2 back to 0 restores One, Two, Mine before the save.
        chain.memberAdapter.onItemMove(2, 0);
        Shadows.shadowOf(chain).clickMenuItem(R.id.save_config);
        MainScreen.idleUntil(chain::isFinishing);
        config = connectProxyOnly(guidOf("Chain"));
        // The saved order One, Two, Mine yields a chain-0 tag and hops that dial through chain-0
        // and chain-1, with Mine's c.example.com as the last hop.
        assertTrue(config, config.contains("\"tag\":\"chain-0\""));
        assertTrue(config.contains("\"address\":\"two.example.com\""));
        assertTrue(config.contains("\"sockopt\":{\"dialerProxy\":\"chain-0\"}"));
        assertTrue(config.contains("\"address\":\"c.example.com\"") && config.contains("\"sockopt\":{\"dialerProxy\":\"chain-1\"}"));
    }

    /** A subscription's previous profile is dialed first: the subscription's lines connect through it. */
    @Test
    public void subscriptionLineConnectsThroughItsPreviousProfile() throws Exception {
        unnamed.SubscriptionUtils.importBatchConfig("trojan://a@front.example.com:443#Front\n", "");
        // The subscription is named Chained; its previous profile is set to the Front line's guid
        // below.
        com.belvetec.ang.dto.SubscriptionItem item = new com.belvetec.ang.dto.SubscriptionItem("Chained", 0);
        item.prevProfile = guidOf("Front");
        // The id returned by saveSubscription is passed as importBatchConfig's second argument, so
        // Line belongs to that subscription.
        unnamed.SubscriptionUtils.importBatchConfig("trojan://b@line.example.com:443#Line\n", AppConfigHandler.saveSubscription("", item));
        String config = connectProxyOnly(guidOf("Line"));
        assertTrue(config, config.contains("\"address\":\"front.example.com\"") && config.contains("\"tag\":\"chain-0\""));
        assertTrue(config.contains("\"sockopt\":{\"dialerProxy\":\"chain-0\"}"));
        // Traffic that no rule names leaves through the first outbound: the line, dialed through its front.
        assertEquals("proxy", new org.json.JSONObject(config).getJSONArray("outbounds").getJSONObject(0).getString("tag"));
    }

    /** The settings tab, its servers card, and the named item of the dialog it opens. */
    public static void chooseServersEntry(MainActivity main, String item) {
        tab(main, "设置");
        // The card's text view is found by its visible title, then climbed to the nearest
        // clickable ancestor that takes the click.
        View card = find(main.getWindow().getDecorView(), "服务器");
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        card.performClick();
        ShadowLooper.idleMainLooper();
        // The card opens an AlertDialog with a list; every item equal to the given text is clicked
        // through the shadow list view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i))) {
                Shadows.shadowOf(dialog.getListView()).performItemClick(i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static void tab(MainActivity main, String title) {
        // The title is compared with contentEquals because MenuItem.getTitle returns a
        // CharSequence; selecting the item's id switches the tab.
        for (int i = 0; i < main.dashboard.bottomNav.getMenu().size(); i++) {
            MenuItem tab = main.dashboard.bottomNav.getMenu().getItem(i);
            if (title.contentEquals(tab.getTitle())) {
                main.dashboard.bottomNav.setSelectedItemId(tab.getItemId());
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the given text,
     * or null; isShown skips views in hidden parents such as other tabs.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The loop runs only for ViewGroups; a leaf view that did not match returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves the editor's line and waits for the save, which runs off the main thread, to close it. */
    private static void save(ServerActivity editor) throws InterruptedException {
        Shadows.shadowOf(editor).clickMenuItem(R.id.save_config);
        // Polls until the editor finishes, because the save runs off the main thread.
        MainScreen.idleUntil(editor::isFinishing);
    }

    /**
     * Returns the first saved line whose remarks equal the given text; throwing AssertionError
     * makes a missing line fail the test with its remark.
     */
    private static String guidOf(String remarks) {
        for (String guid : AppConfigHandler.getServerList()) {
            if (remarks.equals(AppConfigHandler.getProfile(guid).getRemarks())) {
                return guid;
            }
        }
        throw new AssertionError(remarks + " not saved");
    }

    /**
     * Selects every match, so with duplicate items the last match wins; an absent value leaves the
     * selection unchanged.
     */
    private static void select(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }

    /** Connects the line in proxy-only mode from the main screen's connect control and returns the config the core was started with. */
    public static String connectProxyOnly(String guid) throws Exception {
        // The core loop and the starting and stopping flags left by an earlier connect in the same
        // test are cleared before a new start.
        VpnSessionManager.stopCoreLoop();
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        ShadowProcess.setPid(4242);
        // Proxy-only mode is stored before the main screen opens, so the connect starts the core
        // without the VPN interface.
        AppConfigHandler.settingsStorage().encode("pref_mode", "Proxy only");
        MainActivity activity = MainScreen.open();
        activity.setupObservers();
        AppConfigHandler.setSelectedServer(guid);
        // The connect control is pressed after the line is selected, and the started service is
        // then run by ConnectivityCheckTest.
        activity.dashboard.getConnectButton().performClick();
        ConnectivityCheckTest.runStartedService(activity);
        // Polls until the session manager reports this guid as running, so the config read below
        // is this line's.
        MainScreen.idleUntil(() -> guid.equals(VpnSessionManager.getRunningServerGuid()));
        String config = VpnSessionManager.coreController().getConfig();
        // The config is read before the services are destroyed, so the next connect starts from
        // stopped services.
        ConnectivityCheckTest.destroyServices();
        return config;
    }
}
