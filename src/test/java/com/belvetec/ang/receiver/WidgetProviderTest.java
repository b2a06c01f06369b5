/*
 * Robolectric tests that place the switch widget through ShadowAppWidgetManager, click its root
 * view, and read the label back through the label helper to see how it redraws. The toggle test
 * runs three clicks in order: connect, disconnect, then connect again after a second line is
 * imported and selected. At each connect it checks that the core config names the host of the
 * selected line. Another test clears the selection and expects the first-use toast with no service
 * started. A third connects from the main screen first and checks that a freshly placed widget
 * already shows on.
 */
package com.belvetec.ang.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.widget.TextView;

import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.ConnectTest;
import com.benben.tuopeng.rocket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;

/**
 * Home-screen widget: a tap on the placed switch connects the selected line, the next tap disconnects, the
 * next connects the line selected since; the switch redraws with the state.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    /**
     * JUnit runs this after every test, failed ones included, so a core left running does not
     * carry into later tests in the same JVM.
     */
    @org.junit.After
    public void endServices() throws Exception {
        ConnectTest.endServices();
    }

    @Test
    public void tapTogglesTheConnection() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        ShadowVpnService.setPrepareResult(null);
        // The shared setup the first click connects from; its line's config is expected to name
        // one.example.com, as checked below.
        ConnectTest.oneLineBehindReleaseCheck();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is how every later getViewFor call finds this widget's current view.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_switch);
        // Both labels come from resources, so the comparisons follow the app's strings rather than
        // literal text.
        String on = app.getString(R.string.widget_vpn_on);
        String off = app.getString(R.string.widget_vpn_off);
        widgets.getViewFor(id).findViewById(R.id.widget_switch_root).performClick();
        // Because it comes first in the &&, runStartedServices is called on every poll, not only
        // once the label matches.
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && on.equals(label(widgets, id)));
        assertEquals(on, label(widgets, id));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));

        widgets.getViewFor(id).findViewById(R.id.widget_switch_root).performClick();
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && off.equals(label(widgets, id)));
        assertEquals(off, label(widgets, id));
        assertFalse(VpnSessionManager.isCoreRunning());

        // Adds a second line named Two next to the first, so the third click has a different line
        // to connect.
        SubscriptionUtils.importBatchConfig("trojan://secret@two.example.com:443#Two\n", "");
        // Selects the line whose remarks are Two; if none matched, the selection would stay on One
        // and the two.example.com assertion would fail.
        for (String guid : AppConfigHandler.getServerList()) {
            if ("Two".equals(AppConfigHandler.getProfile(guid).getRemarks())) AppConfigHandler.setSelectedServer(guid);
        }
        widgets.getViewFor(id).findViewById(R.id.widget_switch_root).performClick();
        // The wait also requires a running core, so the config read below comes from the started
        // core.
        MainScreen.idleUntil(() -> ConnectTest.runStartedServices() && on.equals(label(widgets, id)) && VpnSessionManager.isCoreRunning());
        assertEquals(on, label(widgets, id));
        assertTrue(VpnSessionManager.coreController().getConfig().contains("two.example.com"));
    }

    /** With no line selected, a tap shows the tile's hint and starts nothing. */
    @Test
    public void tapWithoutSelectedLineAsksForOne() throws Exception {
        ConnectTest.oneLineBehindReleaseCheck();
        // The empty string is what this test uses for no selected line.
        AppConfigHandler.setSelectedServer("");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_switch);
        widgets.getViewFor(id).findViewById(R.id.widget_switch_root).performClick();
        // Waits for any toast to appear, then checks that its text is the first-use hint.
        MainScreen.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.app_tile_first_use), ShadowToast.getTextOfLatestToast());
        // A null next-started service shows that the click started nothing.
        assertEquals(null, Shadows.shadowOf(app).getNextStartedService());
    }

    /** A switch placed while the VPN runs (connected from the main screen) shows it on. */
    @Test
    public void placedWhileConnectedShowsOn() throws Exception {
        // The user has granted the VPN permission (VpnService.prepare gives no consent intent).
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // The widget is placed only after the connection is up, so its first draw must already
        // reflect the running VPN.
        com.belvetec.ang.ui.MainActivity activity = ConnectTest.connectedMainScreen();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_switch);
        // No click or idle comes between placing and reading, so the on label comes from the draw
        // made when the widget was created.
        assertEquals(app.getString(R.string.widget_vpn_on), label(widgets, id));
    }

    /**
     * Reads the label TextView from the widget's current view; the cast assumes
     * widget_switch_label is a TextView.
     */
    private static String label(ShadowAppWidgetManager widgets, int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_switch_label)).getText().toString();
    }
}
