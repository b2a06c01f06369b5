/*
 * Builds the routing settings and rule edit screens with Robolectric and drives them through menu
 * clicks and the dialogs they open. The tests then check the rulesets that AppConfigHandler stores
 * and, in the first and last tests, the config built for the core. importPreset opens the
 * predefined-rulesets dialog, picks an entry, confirms, and waits for that preset's first rule to
 * show in the list; other tests use it as setup. The remaining tests cover a drag followed by a
 * disabled rule surviving another import, import from the clipboard and from a scan, the app
 * picker's search, and connecting with a geo-based preset.
 */
package com.belvetec.ang.ui;

import static com.belvetec.ang.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/** Routing: a rule typed on the edit screen reaches the config the core is started with, ahead of the rules already there, with the server it names, and its delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class RoutingEditActivityTest {
    @Test
    public void ruleIsSavedAndDeleted() throws Exception {
        // Imports one server with remarks One, the name the rule's outbound tag uses below.
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        // Preset 0 gives four rules. The saved rule makes five, and deleting it brings the count
        // back to four.
        importPreset(Robolectric.buildActivity(RoutingSettingActivity.class).setup().visible().get(), 0, "Private addresses direct");
        RoutingEditActivity activity = Robolectric.buildActivity(RoutingEditActivity.class).setup().get();
        // Waits until the editor allows saving before any field is set.
        waitFor(() -> activity.canSave);
        activity.getBinding().remarksEdit.setText("Ads");
        // On save, the surrounding spaces and the empty entry between the commas are dropped,
        // leaving two domains.
        activity.getBinding().domainEdit.setText(" ads.example.com, ,track.example.com ");
        activity.getBinding().outboundTagEdit.setText("One");
        activity.getBinding().processEdit.setText("com.example.browser");
        // A single port with a leading zero is refused.
        activity.getBinding().portEdit.setText("080");
        Shadows.shadowOf(activity).clickMenuItem(R.id.save_config);
        assertEquals(activity.getString(R.string.routing_settings_port_invalid), String.valueOf(activity.getBinding().portEdit.getError()));
        // Clearing the port lets the save go through with no port on the rule.
        activity.getBinding().portEdit.setText("");
        Shadows.shadowOf(activity).clickMenuItem(R.id.save_config);
        // Saving finishes the editor and stores the new rule at index 0.
        waitFor(activity::isFinishing);
        assertEquals("Ads", AppConfigHandler.loadRoutingRulesets().get(0).getRemarks());
        assertEquals(Arrays.asList("ads.example.com", "track.example.com"), AppConfigHandler.loadRoutingRulesets().get(0).getDomain());
        // connectProxyOnly gives the config built for the first server; the rule must appear in it
        // with both its domain and process lists.
        String config = ServerActivityTest.connectProxyOnly(AppConfigHandler.getServerList().get(0));
        assertTrue(config.contains("{\"type\":\"field\",\"outboundTag\":\"One\",\"domain\":[\"ads.example.com\",\"track.example.com\"],\"process\":[\"com.example.browser\"]}"));
        // The server the rule names (by its remarks, as the editor offers them) has an outbound of that tag.
        assertTrue(config, config.contains("{\"tag\":\"One\",\"protocol\":\"trojan\""));
        // A new rule goes ahead of the preset's catch-all rule.
        assertTrue(config, config.indexOf("\"outboundTag\":\"One\"") < config.indexOf("\"port\":\"0-65535\""));

        // Position 0 opens the saved rule for editing. Delete asks for confirmation in an
        // AlertDialog, and its positive button is clicked.
        RoutingEditActivity opened = Robolectric.buildActivity(RoutingEditActivity.class, new Intent().putExtra("position", 0)).setup().get();
        Shadows.shadowOf(opened).clickMenuItem(R.id.del_config);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(opened::isFinishing);
        // Only the preset's four rules remain.
        assertEquals(4, AppConfigHandler.loadRoutingRulesets().size());
    }

    /** A rule switched off on the routing screen is not written over the rule its row shows after the next import. */
    @Test
    public void switchedOffRuleStaysOutOfTheNextImport() throws Exception {
        // visible() attaches the window, so the RecyclerView lays out rows whose checkboxes can be
        // clicked below.
        RoutingSettingActivity routing = Robolectric.buildActivity(RoutingSettingActivity.class).setup().visible().get();
        importPreset(routing, 0, "Private addresses direct");
        // A fast drag moves the first rule two rows down: the rules between shift up, on screen and in storage.
        routing.adapter.onItemMove(0, 2);
        java.util.List<String> moved = Arrays.asList("Domains of China direct", "Addresses of China direct", "Private addresses direct", "Everything else proxied");
        assertEquals(moved, remarks(routing.rulesets));
        assertEquals(moved, remarks(AppConfigHandler.loadRoutingRulesets()));
        // Moving back restores the preset order, so row 0 is again the private-addresses rule
        // whose enable box is clicked.
        routing.adapter.onItemMove(2, 0);
        routing.binding.recyclerView.getChildAt(0).findViewById(R.id.chk_enable).performClick();
        // The click is stored at once: rule 0 is now disabled.
        assertFalse(AppConfigHandler.loadRoutingRulesets().get(0).enabled);
        importPreset(routing, 1, "Domains outside China proxied");
        // Preset 1's first rule must take index 0 rather than the disabled rule.
        assertEquals("Domains outside China proxied", AppConfigHandler.loadRoutingRulesets().get(0).getRemarks());
    }

    /** Rulesets on the clipboard may name a server by its remarks, as the rule editor stores it; scanned rulesets are imported too. */
    @Test
    public void clipboardRulesetNamingAServerIsImported() throws Exception {
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        RoutingSettingActivity routing = Robolectric.buildActivity(RoutingSettingActivity.class).setup().get();
        ((android.content.ClipboardManager) routing.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                android.content.ClipData.newPlainText("rules", "[{\"remarks\":\"Via One\",\"outboundTag\":\"One\",\"domain\":[\"one.test\"]}]"));
        // The clipboard ruleset names the server by its remarks One in outboundTag. Confirming the
        // dialog replaces the list with that single rule.
        Shadows.shadowOf(routing).clickMenuItem(R.id.import_rulesets_from_clipboard);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> routing.rulesets.size() == 1);
        assertEquals("One", AppConfigHandler.loadRoutingRulesets().get(0).getOutboundTag());
        Shadows.shadowOf(routing).clickMenuItem(R.id.import_rulesets_from_qrcode);
        // The QR import starts the scanner for a result, and the test answers it with SCAN_RESULT
        // holding another ruleset list.
        Intent scan = Shadows.shadowOf(routing).getNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        Shadows.shadowOf(routing).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "[{\"remarks\":\"Scanned\",\"outboundTag\":\"direct\",\"domain\":[\"two.test\"]}]"));
        // After the scanned import, the first rule's remarks are Scanned.
        waitFor(() -> "Scanned".equals(((com.belvetec.ang.dto.RulesetItem) routing.rulesets.get(0)).getRemarks()));
        assertEquals("Scanned", ((com.belvetec.ang.dto.RulesetItem) routing.rulesets.get(0)).getRemarks());
    }

    /** The app picker the rule editor opens lists only the apps matching what is typed in its search field. */
    @Test
    public void appPickerSearchFiltersTheList() throws Exception {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.browser";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        RoutingEditActivity editor = Robolectric.buildActivity(RoutingEditActivity.class).setup().get();
        editor.getBinding().processPickerButton.performClick();
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, Shadows.shadowOf(editor).getNextStartedActivityForResult().intent).setup().visible().get();
        // Waits until the picker has loaded more than two items before filtering.
        waitFor(() -> picker.adapter.getItemCount() > 2);
        ((android.widget.EditText) picker.findViewById(androidx.appcompat.R.id.search_src_text)).setText("Browser");
        assertEquals(1, picker.adapter.getItemCount());
        assertEquals("com.example.browser", picker.adapter.items.get(0).getPackageName());
    }

    private static java.util.List<String> remarks(java.util.List<?> rules) {
        // Each element is cast to RulesetItem to read its remarks, keeping list order.
        return rules.stream().map(rule -> ((com.belvetec.ang.dto.RulesetItem) rule).getRemarks()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * preset is both the position and the id passed to performItemClick. firstRule is the remarks
     * of that preset's first rule, and the wait for it in the list means the import is done before
     * the caller goes on.
     */
    private static void importPreset(RoutingSettingActivity routing, int preset, String firstRule) throws Exception {
        Shadows.shadowOf(routing).clickMenuItem(R.id.import_predefined_rulesets);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, preset, preset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MainScreen.find(routing.binding.recyclerView, firstRule) != null);
    }

    /** A preset imported on the routing screen names geoip:/geosite: rules; the bundled geo files let it connect. */
    @Test
    public void presetRulesetConnects() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        ConnectTest.oneLineBehindReleaseCheck();
        RoutingSettingActivity routing = Robolectric.buildActivity(RoutingSettingActivity.class).setup().get();
        Shadows.shadowOf(routing).clickMenuItem(R.id.import_predefined_rulesets);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored ruleset setting containing geoip:cn shows the preset was saved before the
        // main screen opens.
        waitFor(() -> String.valueOf(AppConfigHandler.settingsStorage().decodeString("pref_routing_ruleset")).contains("geoip:cn"));
        MainActivity main = MainScreen.open();
        // The first click connects. The status text and the core config holding the geoip rule
        // show that the geo rule reached the running core.
        main.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().startsWith("已连接"));
        assertTrue(main.statusView.getText().toString(), main.statusView.getText().toString().startsWith("已连接"));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("\"ip\":[\"geoip:cn\"]"));
        // The second click disconnects, and the wait ends once services have run and the status
        // shows the disconnected text.
        main.dashboard.connectButton.performClick();
        ConnectTest.stopReachesCoreProcess();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && main.statusView.getText().toString().equals("未连接"));
    }
}
