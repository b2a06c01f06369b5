package com.belvetec.ang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvetec.ang.AngApplication;
import com.belvetec.ang.MainScreen;
import com.belvetec.ang.handler.AppConfigHandler;
import com.benben.tuopeng.rocket.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CompletableDeferredKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.SubscriptionUtils;
import unnamed.VpnSessionManager;
import vpn.ShadowVpnServiceBuilder;

/**
 * Connect / disconnect in VPN mode, the default: the connect control starts the selected
 * line through V2RayVpnService (interface, core, hev-socks5-tunnel) and, once connected, stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /** The user has granted the VPN permission (VpnService.prepare gives no consent intent). */
    @org.junit.Before
    public void vpnPermissionGranted() {
        ShadowVpnService.setPrepareResult(null);
    }

    @Test
    public void connectControlConnectsAndDisconnectsInVpnMode() throws Exception {
        String guid = oneLineBehindReleaseCheck();
        AppConfigHandler.settingsStorage().encode("pref_vpn_dns", "1.1.1.1");
        // With local and fake DNS off, the VPN DNS setting serves the interface.
        AppConfigHandler.settingsStorage().encode("pref_local_dns_enabled", false);
        AppConfigHandler.settingsStorage().encode("pref_fake_dns_enabled", false);
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        // While the line starts the screen says so, and the speed test and the rows' connect buttons wait.
        MainScreen.idleUntil(() -> activity.statusView.getText().toString().equals("正在连接"));
        assertEquals("正在连接", activity.statusView.getText().toString());
        assertFalse(activity.dashboard.testButton.isEnabled());
        assertFalse(LineSwitchTest.row(activity, "One").connectButton.isEnabled());
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().startsWith("已连接")
                && activity.dashboard.downloadSpeedText.getText().toString().endsWith("B/s"));
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(activity.dashboard.testButton.isEnabled());
        // The core's speeds: the stand-in moves no traffic.
        assertEquals("0 B/s", activity.dashboard.downloadSpeedText.getText().toString());
        assertTrue(VpnSessionManager.coreController().getConfig().contains("one.example.com"));
        assertEquals(guid, VpnSessionManager.getRunningServerGuid());
        assertEquals(List.of("1.1.1.1"), ShadowVpnServiceBuilder.dnsServers);
        // The line's row shows it connected.
        assertEquals("已连接 One", LineSwitchTest.row(activity, "One").connectButton.getContentDescription());
        File yaml = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hev-socks5-tunnel.yaml");
        assertTrue(Files.readString(yaml.toPath()).contains("address: 127.0.0.1"));
        // A screen opened while the VPN runs asks the core's process for its state (key 1) and shows it.
        MainActivity reopened = MainScreen.open();
        MainScreen.idleUntil(() -> reopened.statusView.getText().toString().startsWith("已连接"));
        assertTrue(reopened.statusView.getText().toString(), reopened.statusView.getText().toString().startsWith("已连接"));

        activity.dashboard.connectButton.performClick();
        stopReachesCoreProcess();
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().equals("未连接"));
        assertEquals("未连接", activity.statusView.getText().toString());
        assertFalse(VpnSessionManager.isCoreRunning());
        // The line's row follows: its connect button connects again.
        assertEquals("连接 One", LineSwitchTest.row(activity, "One").connectButton.getContentDescription());
        assertTrue(LineSwitchTest.row(activity, "One").connectButton.isEnabled());
        assertTrue(activity.dashboard.testButton.isEnabled());
        assertEquals("—", activity.dashboard.downloadSpeedText.getText().toString());
    }

    /** The core's SOCKS inbound asks for the account only where the tunnel sends it (VPN mode: with the hev tunnel). */
    @Test
    public void socksAccountOnlyWhereTheTunnelSendsIt() throws Exception {
        oneLineBehindReleaseCheck();
        AppConfigHandler.settingsStorage().encode("pref_socks_username", "alice");
        AppConfigHandler.settingsStorage().encode("pref_socks_password", "s3cret");
        File yaml = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hev-socks5-tunnel.yaml");
        MainActivity activity = MainScreen.open();
        for (boolean hevTunnel : new boolean[] {false, true}) {
            AppConfigHandler.settingsStorage().encode("pref_use_hev_tunnel", hevTunnel);
            activity.dashboard.connectButton.performClick();
            MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().startsWith("已连接") && yaml.exists());
            String config = VpnSessionManager.coreController().getConfig();
            assertEquals(config, hevTunnel, config.contains("\"auth\":\"password\""));
            assertEquals(hevTunnel, Files.readString(yaml.toPath()).contains("username: 'alice'"));
            activity.dashboard.connectButton.performClick();
            stopReachesCoreProcess();
            MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().equals("未连接"));
            assertFalse(VpnSessionManager.isCoreRunning());
            yaml.delete();
        }
    }

    /** A stop of an older connection that reaches the core's process late (its sequence is older) leaves the newer connection running. */
    @Test
    public void lateStopOfAnOlderConnectionLeavesTheNewerRunning() throws Exception {
        MainActivity activity = connectedMainScreen();
        activity.dashboard.connectButton.performClick();
        stopReachesCoreProcess();
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().equals("未连接"));
        String firstStop = handedStop.getStringExtra("content");
        MainScreen.idleUntil(() -> !VpnSessionManager.isStopPending(firstStop, null));
        // The newer connection; then the first one's stop reaches the core's process again, late.
        activity.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        RuntimeEnvironment.getApplication().sendBroadcast(handedStop);
        MainScreen.idleUntil(() -> runStartedServices() && !VpnSessionManager.isCoreRunning());
        assertTrue(VpnSessionManager.isCoreRunning());
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("已连接"));
        endServices();
    }

    /**
     * A disconnect the core's process never confirms (its stop is not handed over): once the stop's
     * deadline passes, recovery retries it and the screen says the stop did not come through in time.
     */
    @Test
    public void unconfirmedStopShowsTheStopTimeoutHint() throws Exception {
        MainActivity activity = connectedMainScreen();
        // The core's process hangs: the stop broadcast never reaches its receiver.
        RuntimeEnvironment.getApplication().unregisterReceiver(VpnSessionManager.stopReceiver);
        activity.dashboard.connectButton.performClick();
        String hint = activity.getString(R.string.vpn_stop_timeout_hint);
        View screen = activity.getWindow().getDecorView();
        // The stop's deadlines are read on the wall clock, its checks wait on the main looper's: both move.
        for (int i = 0; i < 30 && MainScreen.find(screen, hint) == null && MainScreen.find(screen, "连接尚未停止，请在系统 VPN 设置中检查") == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(500);
        }
        assertTrue(MainScreen.find(screen, hint) != null || MainScreen.find(screen, "连接尚未停止，请在系统 VPN 设置中检查") != null);
        endServices();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** A start the core's process never answers (its service is not run): at the start's deadline the screen says so and can connect again. */
    @Test(timeout = 120000)
    public void unansweredStartShowsTheConnectTimeout() throws Exception {
        oneLineBehindReleaseCheck();
        MainActivity activity = MainScreen.open();
        // Should the watchdog spin on the main thread, a newer generation ends it so the test fails instead of hanging.
        Thread guard = new Thread(() -> {
            try {
                Thread.sleep(45000);
                activity.getViewModel().setTransactionGeneration(activity.getViewModel().getTransactionGeneration() + 1);
            } catch (InterruptedException e) {
                // The test ended in time.
            }
        });
        guard.start();
        activity.dashboard.connectButton.performClick();
        // The start's deadline is read on the wall clock, its watchdog waits on the main looper's: both move.
        for (int i = 0; i < 60 && !shows(activity.getWindow().getDecorView(), "连接超时，请检查网络或切换线路"); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(500);
        }
        guard.interrupt();
        assertTrue("no connect-timeout alert", shows(activity.getWindow().getDecorView(), "连接超时，请检查网络或切换线路"));
        assertEquals("未连接", activity.statusView.getText().toString());
        assertTrue(activity.dashboard.connectButton.isEnabled());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** A first connect in VPN mode asks for the system's VPN consent; the line starts only once it is given. */
    @Test
    public void connectAsksForTheVpnConsentFirst() throws Exception {
        oneLineBehindReleaseCheck();
        Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
        // Not yet granted: prepare gives the system's consent screen.
        ShadowVpnService.setPrepareResult(consent);
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("consent asked for", consent.getComponent(), asked == null ? null : asked.intent.getComponent());
        assertEquals("未连接", activity.statusView.getText().toString());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Given: prepare has nothing more to ask.
        ShadowVpnService.setPrepareResult(null);
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("已连接"));
        endServices();
    }

    /** With no line to connect, the control says so (the tile's hint) and starts nothing. */
    @Test
    public void connectWithoutLinesAsksForOne() throws Exception {
        oneLineBehindReleaseCheck();
        AppConfigHandler.setSelectedServer("");
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        String hint = activity.getString(R.string.app_tile_first_use);
        MainScreen.idleUntil(() -> shows(activity.getWindow().getDecorView(), hint));
        assertTrue(shows(activity.getWindow().getDecorView(), hint));
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The main screen, behind the release check, connected to its one line from its connect button. */
    public static MainActivity connectedMainScreen() throws Exception {
        oneLineBehindReleaseCheck();
        MainActivity activity = MainScreen.open();
        activity.dashboard.connectButton.performClick();
        MainScreen.idleUntil(() -> runStartedServices() && activity.statusView.getText().toString().startsWith("已连接"));
        return activity;
    }

    /**
     * Imports one line and selects it; the tests begin behind the release check (a passed startup
     * result, as once it passes), with no start or stop of an earlier test of this JVM under way.
     */
    public static String oneLineBehindReleaseCheck() throws Exception {
        VpnSessionManager.clearStartingFlags();
        VpnSessionManager.clearStopFlags();
        ShadowProcess.setPid(4242);
        Field startup = AngApplication.class.getDeclaredField("startup");
        startup.setAccessible(true);
        startup.set(RuntimeEnvironment.getApplication(), CompletableDeferredKt.CompletableDeferred(new unnamed.Result(List.of(), true)));
        SubscriptionUtils.importBatchConfig("trojan://secret@one.example.com:443#One\n", "");
        String guid = AppConfigHandler.getServerList().get(0);
        AppConfigHandler.setSelectedServer(guid);
        // The default mode (an earlier test of this JVM may leave another).
        AppConfigHandler.settingsStorage().encode("pref_mode", "VPN");
        return guid;
    }

    /**
     * The host's part for a stop the app sends to the core's process (the services' own process on a
     * device): once the stop broadcast is on its way, the core's process, whose VpnSessionManager has
     * no stop of its own under way, handles it. In this one JVM the app process's record of the stop
     * it waits for (stopGuid) would otherwise stand for the core process's too.
     */
    public static void stopReachesCoreProcess() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent sent = null;
        for (int i = 0; i < 200 && ((sent = new java.util.ArrayList<>(Shadows.shadowOf(app).getBroadcastIntents()).stream().filter(
                b -> "com.benben.tuopeng.rocket.action.service".equals(b.getAction()) && b.getIntExtra("key", 0) == 4)
                .reduce((first, second) -> second).orElse(null)) == null || sent == handedStop); i++) {
            Thread.sleep(25);
        }
        handedStop = sent;
        VpnSessionManager.stopGuid = "";
    }

    /** The last stop broadcast an earlier call handed over: each call waits for the stop sent since. */
    private static Intent handedStop;

    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends Service>> running = new java.util.HashMap<>();
    private static int startId;

    /**
     * The host's part: the system starts each service the app asked it to start, creating it when it
     * is not running (one instance per service), and destroys it once it has stopped itself. Always true.
     */
    public static boolean runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        running.values().removeIf(service -> service.get().getApplication() != app
                || Shadows.shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Intent started = intent;
                running.computeIfAbsent(type.getName(), name -> Robolectric.buildService(type, started).create())
                        .withIntent(intent).startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        running.values().removeIf(service -> Shadows.shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        listRunningServices();
        return true;
    }

    /** The system's list of running services, as ActivityManager gives it to the app. */
    private static void listRunningServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<android.app.ActivityManager.RunningServiceInfo> services = new java.util.ArrayList<>();
        for (String name : running.keySet()) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, name);
            services.add(info);
        }
        Shadows.shadowOf(app.getSystemService(android.app.ActivityManager.class)).setServices(services);
    }

    /** The host's part once a test ends: the system destroys the services still running, and the core's process ends. */
    public static void endServices() throws InterruptedException {
        for (org.robolectric.android.controller.ServiceController<? extends Service> service : running.values()) {
            // As ConnectivityCheckTest's host: the destroy ends the session, the destroy after its stopSelf lets go of it.
            service.destroy();
            MainScreen.idleUntil(() -> Shadows.shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
        running.clear();
        listRunningServices();
        VpnSessionManager.stopCoreLoop();
    }

    /**
     * The host's part for a start that fails in the core's process: there the service stops itself
     * through that process's own VpnSessionManager, whose stop generation it bumps; the screen's
     * process keeps its own (its snapshots' epoch). In this one JVM the screen takes the failure once
     * the service has stopped itself, so that bump does not read as a newer stop of the screen's.
     */
    public static void failedStartEndsInCoreProcess() throws InterruptedException {
        runStartedServices();
        for (int i = 0; i < 200 && running.values().stream().noneMatch(s -> Shadows.shadowOf(s.get()).isStoppedBySelf()); i++) {
            Thread.sleep(25);
        }
    }
}
