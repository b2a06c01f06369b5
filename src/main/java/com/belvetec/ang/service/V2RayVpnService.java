package com.belvetec.ang.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.belvetec.ang.handler.AppConfigHandler;
import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.VpnInterfaceAddressConfig;

import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import unnamed.ClaimOutcome;
import unnamed.CoreStartJob;
import unnamed.Dispatcher;
import unnamed.FailureStage;
import unnamed.ForegroundLauncher;
import unnamed.HashUtils;
import unnamed.LazyHolder;
import unnamed.LocalProxyManager;
import unnamed.ProfileCache;
import unnamed.RestartSession;
import unnamed.RocketHelper;
import unnamed.ServiceController;
import unnamed.ServiceError;
import unnamed.ServiceStopCheck;
import unnamed.StartDecision;
import unnamed.StartPolicy;
import unnamed.TunnelController;
import unnamed.TunnelOptions;
import unnamed.VpnSessionManager;
import unnamed.VpnStartCoroutineKt;
import unnamed.VpnStartFailureStopContinuationKt;

/**
 * The VPN service, started instead of V2RayProxyOnlyService when pref_mode is VPN. It opens the
 * TUN interface and, unless the core reads the TUN itself (Xray TUN), runs hev-socks5-tunnel
 * (TProxyService) over it towards the local proxy. VpnSessionManager decides whether this
 * instance may own the core session, as for the proxy-only service.
 */
public final class V2RayVpnService extends VpnService implements ServiceController {
    /** One lock for core start and stop, shared by every instance of the service. */
    public static final LazyHolder instanceHolder = new LazyHolder((Function0) () -> MutexKt.Mutex(false));
    /** False once a tunnel was stopped or released, until the next tunnel starts. */
    public static volatile boolean tunnelRunning;
    /** 0.0.0.0/0 less 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16. */
    private static final String LAN_BYPASS_ROUTES = "0.0.0.0/5,8.0.0.0/7,11.0.0.0/8,12.0.0.0/6,16.0.0.0/4,32.0.0.0/3,64.0.0.0/2,128.0.0.0/3,"
            + "160.0.0.0/5,168.0.0.0/6,172.0.0.0/12,172.32.0.0/11,172.64.0.0/10,172.128.0.0/9,173.0.0.0/8,174.0.0.0/7,176.0.0.0/4,"
            + "192.0.0.0/9,192.128.0.0/11,192.160.0.0/13,192.169.0.0/16,192.170.0.0/15,192.172.0.0/14,192.176.0.0/12,192.192.0.0/10,"
            + "193.0.0.0/8,194.0.0.0/7,196.0.0.0/6,200.0.0.0/5,208.0.0.0/4,224.0.0.0/3";

    public final Dispatcher mainScope;
    public final Dispatcher serviceScope;
    /** Held by start jobs and by stop and restart, so they cannot interleave. */
    public final Mutex mutex = MutexKt.Mutex(false);
    /** Held while the tunnel is restarted. */
    public final Mutex tunnelLock = MutexKt.Mutex(false);
    /** Held by start-failure stops. */
    public final Mutex controlMutex = MutexKt.Mutex(false);
    public final Mutex lockCoreOperation = (Mutex) instanceHolder.getValue();
    /** The time billing of a welfare line's connection, as the proxy-only service keeps it. */
    public final LazyHolder lazyHelper = new LazyHolder(new unnamed.TaskDispatcher(24, this));

    public volatile boolean started;
    public volatile boolean connected;
    public volatile boolean stopping;
    public volatile boolean destroyed;
    public volatile boolean startFailed;
    public volatile boolean foregroundPromoted;
    /** While set, a start only reports its failure and stops its own start id. */
    public volatile boolean daemonWatchdog;
    public volatile int lastStartId;
    public volatile int tunStartCode;
    /** Bumped for every accepted start; queued tunnel restarts of older sessions are dropped. */
    public volatile long sessionId;
    public boolean userMessage;
    public boolean reason;
    public Job daemonJob;
    public Job startJob;
    public String lastConfig = "";
    public String lastMode = "";
    public ParcelFileDescriptor mInterface;
    /** The running tunnel over mInterface, or null. */
    public volatile TunnelController cachedInstance;

    public V2RayVpnService() {
        this.mainScope = new Dispatcher(JobKt.Job(null).plus(Dispatchers.getIO()));
        this.serviceScope = new Dispatcher(JobKt.Job(null).plus(Dispatchers.getIO()));
    }

    public static void markStopped() {
        tunnelRunning = false;
    }

    /** Stops the service; with report set, the message is reported as the start failure. */
    public static void stopWithMessage(V2RayVpnService service, boolean report, String message, int mask) {
        service.stopWithReport(report, message, null);
    }

    public final boolean isDestroyed() {
        return this.destroyed;
    }

    public final boolean isStopping() {
        return this.stopping;
    }

    public final boolean isRunning() {
        return this.started;
    }

    public final long getCurrentSessionId() {
        return this.sessionId;
    }

    /** Called from strongStartService under lockCoreOperation once the app is ready. */
    public final void startCoreService(String token, String guid, long sequence, int startId, Long stopSequence, Map extras) {
        // The start is admitted against the recorded sequences first, as the proxy-only service admits it: a rejected
        // start is cleaned up; a superseded one only reclaims the session while its stop request is itself superseded.
        StartPolicy policy = VpnSessionManager.admitStart(this, sequence, token, guid, stopSequence, null, extras);
        if (policy != StartPolicy.START) {
            if (policy == StartPolicy.REJECT_STOPPED) {
                handleRejectedStart(sequence, token, guid, startId);
            } else if ((Boolean) ProfileCache.runLocked(new ServiceStopCheck(sequence, this, 0))) {
                startAfterClaim(sequence, token, guid, startId);
            } else {
                abort(startId);
            }
            return;
        }
        if (!startAfterClaim(sequence, token, guid, startId)) {
            return;
        }
        Job job = this.startJob;
        // A start while this session runs or starts keeps it (decideStart); only START_NEW starts the core.
        StartDecision decision = VpnSessionManager.INSTANCE.decideStart(this, token, guid, job != null && job.isActive(), this.lastMode);
        if (decision != StartDecision.START_NEW) {
            if (decision == StartDecision.RETIRE_NON_OWNER) {
                abort(startId);
            }
            return;
        }
        this.lastConfig = token;
        this.lastMode = guid;
        if (job != null && job.isActive()) {
            return;
        }
        if (!LocalProxyManager.prepareLocalProxyPorts(this)) {
            stopWithMessage(this, true, getString(R.string.toast_services_failure), 4);
            return;
        }
        this.sessionId++;
        this.started = true;
        this.stopping = false;
        this.startFailed = false;
        this.tunStartCode = startId;
        // With Xray TUN the core reads the interface itself, so it is opened before the core.
        boolean xrayTun = LocalProxyManager.isXrayTunnelEnabled();
        if (xrayTun && !establishInterface()) {
            reportError(getString(R.string.toast_services_failure), null, ServiceError.VPN_INTERFACE_UNAVAILABLE, startId);
            return;
        }
        long generation = VpnSessionManager.stopGeneration.get();
        CoreStartJob coreStart = new CoreStartJob(xrayTun ? 0 : 1, this, token, guid, generation, startId);
        this.startJob = BuildersKt.launch(this.mainScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> coreStart.run(continuation));
    }

    /** A rejected start: the stop check cleans it up (startSession), as for the proxy-only service. */
    private void handleRejectedStart(long sequence, String token, String guid, int startId) {
        switch (VpnSessionManager.INSTANCE.startSession(this, sequence)) {
            case SUPERSEDED_SAME_SERVICE:
                break;
            case SUPERSEDED_OTHER_SERVICE:
                startAfterClaim(sequence, token, guid, startId);
                return;
            case CLEANED:
                abort(startId);
                return;
            default:
                Log.e("Shadowrocket", "Failed to clean up rejected VPN service start");
        }
        stopSelf(startId);
    }

    /** Claims the session for this start; a start that cannot claim it is torn down or cleaned up. */
    private boolean startAfterClaim(long sequence, String token, String guid, int startId) {
        ClaimOutcome claim = VpnSessionManager.claimForStart(this, token, guid);
        if (claim == ClaimOutcome.STOP_REQUIRES_CLEANUP) {
            handleRejectedStart(sequence, token, guid, startId);
        } else if (claim != ClaimOutcome.CLAIMED) {
            abort(startId);
        }
        return claim == ClaimOutcome.CLAIMED;
    }

    /** Keeps the daemon job of this start alive while the service runs. */
    public final void trackTables() {
    }

    public final boolean establishInterface() {
        if (this.mInterface != null) {
            return true;
        }
        VpnInterfaceAddressConfig addresses = LocalProxyManager.getVpnInterfaceAddressConfig();
        Builder builder = new Builder();
        builder.setSession(getString(R.string.app_name));
        builder.setMtu(LocalProxyManager.getVpnMtu());
        builder.addAddress(addresses.getIpv4Address(), 30);
        // Bypass LAN (0 follow routing: when a routing rule sends geoip:private direct, 1 bypass, 2 do not): the
        // routes then cover all but the private ranges 10/8, 172.16/12 and 192.168/16 (IPv6: the global 2000::/3).
        String bypassLan = AppConfigHandler.settingsStorage().decodeString("pref_vpn_bypass_lan", "1");
        java.util.List<com.belvetec.ang.dto.RulesetItem> rulesets = "0".equals(bypassLan) ? AppConfigHandler.loadRoutingRulesets() : null;
        boolean lanOutside = "1".equals(bypassLan) || rulesets != null && rulesets.stream().anyMatch(
                rule -> rule.enabled && "direct".equals(rule.outboundTag) && rule.ip != null && rule.ip.contains("geoip:private"));
        for (String route : (lanOutside ? LAN_BYPASS_ROUTES : "0.0.0.0/0").split(",")) {
            builder.addRoute(route.split("/")[0], Integer.parseInt(route.split("/")[1]));
        }
        if (LocalProxyManager.isIpv6Enabled()) {
            builder.addAddress(addresses.getIpv6Address(), 126);
            builder.addRoute(lanOutside ? "2000::" : "::", lanOutside ? 3 : 0);
        }
        // With local DNS (or fake DNS) the core answers the interface's DNS at the router address (ConfigBuilder's
        // dns-in); otherwise the VPN DNS setting (comma-separated; the settings screen's default when unset) serves it.
        String dns = AppConfigHandler.settingsStorage().decodeString("pref_vpn_dns");
        for (String server : LocalProxyManager.isLocalDnsEnabled() ? new String[]{addresses.getIpv4Router()}
                : (dns == null || dns.isBlank() ? "8.8.4.4,8.8.8.8" : dns).split(",")) {
            if (unnamed.NetUtils.isIpAddress(server.trim())) builder.addDnsServer(server.trim());
        }
        // Append HTTP proxy: the interface carries the local HTTP inbound as its HTTP proxy (API 29+).
        if (Build.VERSION.SDK_INT >= 29 && AppConfigHandler.settingsStorage().decodeBool("pref_append_http_proxy", false)) {
            builder.setHttpProxy(android.net.ProxyInfo.buildDirectProxy("127.0.0.1", LocalProxyManager.state.httpPort));
        }
        // Per-app proxy (PerAppProxyActivity): only the chosen apps use the tunnel, or with
        // "bypass" all apps but the chosen ones. The app's own traffic (the core's outbound
        // connections) always stays outside the tunnel.
        java.util.Set<String> apps = AppConfigHandler.settingsStorage().decodeStringSet("pref_per_app_proxy_set");
        boolean perApp = AppConfigHandler.settingsStorage().decodeBool("pref_per_app_proxy", false) && apps != null && !apps.isEmpty();
        boolean bypass = AppConfigHandler.settingsStorage().decodeBool("pref_bypass_apps", false);
        if (perApp && !bypass) {
            for (String app : apps) {
                try {
                    if (!app.equals(getPackageName())) builder.addAllowedApplication(app);
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                builder.addDisallowedApplication(getPackageName());
            } catch (Exception ignored) {
            }
            for (String app : perApp ? apps : java.util.Collections.<String>emptySet()) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (Exception ignored) {
                }
            }
        }
        try {
            this.mInterface = builder.establish();
        } catch (Exception e) {
            HashUtils.reportError("VPN: establish failed [type=", e.getClass().getSimpleName(), "]", "LocalDiagnostics");
            this.mInterface = null;
        }
        return this.mInterface != null;
    }

    /** Opens the interface, starts the tunnel over it and records the start as a success. */
    public final boolean startOnNode(String token, String guid, boolean confirm) {
        if (!establishInterface() || !startTunnel()) {
            return false;
        }
        this.connected = true;
        return !confirm || confirmConnected(token, guid);
    }

    /** After an Xray TUN core start: the core already reads the interface, so only the outcome is recorded. */
    public final boolean startTunCore(int startCode, String token, String guid) {
        if (this.mInterface == null) {
            return false;
        }
        this.connected = true;
        return confirmConnected(token, guid);
    }

    /** Confirms the start (notification, SUCCESS outcome and state broadcast), or finds it already confirmed. */
    private boolean confirmConnected(String token, String guid) {
        boolean confirmed = VpnSessionManager.INSTANCE.confirmStart(this, token, guid)
                || VpnSessionManager.serviceHolder.isOwner(this)
                && VpnSessionManager.getStartOutcome(token, guid) == unnamed.StartResult.SUCCESS;
        // A welfare line's connection is billed from here on (the session id is this start's).
        if (confirmed) {
            com.belvetec.ang.dto.ProfileItem profile = AppConfigHandler.getProfile(guid);
            ((unnamed.RocketQuotaManager) lazyHelper.getValue()).beginSession(String.valueOf(this.sessionId), profile != null ? profile.getName() : null);
        }
        return confirmed;
    }

    private boolean startTunnel() {
        stopTunnel();
        TunnelController tunnel;
        try {
            tunnel = new TProxyService(getApplicationContext(), this.mInterface, new TunnelOptions());
        } catch (LinkageError e) {
            // The native tunnel library could not be loaded; reported as a failed tunnel start.
            HashUtils.reportError("HevSocks5Tunnel initialization failed [type=", e.getClass().getSimpleName(), "]", "Shadowrocket");
            return false;
        }
        if (!tunnel.start()) {
            return false;
        }
        this.cachedInstance = tunnel;
        tunnelRunning = true;
        return true;
    }

    private void stopTunnel() {
        TunnelController tunnel = this.cachedInstance;
        this.cachedInstance = null;
        if (tunnel != null) {
            tunnel.stop();
            markStopped();
        }
    }

    /** Restarts the tunnel over the current interface, for a session that is still current. */
    public final void restartTunnel(String token, String guid) {
        if (this.mInterface == null || LocalProxyManager.isXrayTunnelEnabled()) {
            return;
        }
        if (!startTunnel()) {
            reportError(getString(R.string.toast_services_failure), null, ServiceError.TUNNEL_START_EXCEPTION, this.lastStartId);
        }
    }

    public final void startVpn(String token, String guid, boolean restart) {
        startCoreService(token, guid, VpnSessionManager.latestSequence(), this.lastStartId, null, null);
    }

    /** Stops the tunnel and closes the interface, then the core. */
    public final void stopVpn(boolean fromRevoke) {
        this.stopping = true;
        stopTunnel();
        closeInterface();
        stopCore(fromRevoke);
    }

    public final void stopCore(boolean fromRevoke) {
        this.stopping = true;
        endQuotaSession();
        cancelStartJob();
        VpnSessionManager.INSTANCE.stopSession(null, this);
        this.started = false;
        this.connected = false;
    }

    /** Stops everything; with report and a reason, the reason is reported as the start failure. */
    public final void stopWithReport(boolean report, String reason, Long sequence) {
        this.stopping = true;
        endQuotaSession();
        cancelStartJob();
        stopTunnel();
        closeInterface();
        if (report && reason != null && !this.startFailed) {
            this.startFailed = VpnSessionManager.INSTANCE.stopAndReport(this, reason, this.lastConfig, this.lastMode);
        } else {
            VpnSessionManager.INSTANCE.stopSession(sequence, this);
        }
        VpnSessionManager.INSTANCE.detachService(this);
        this.started = false;
        this.connected = false;
        stopSelfSafely();
    }

    /** Reports a start failure at stage VPN setup and stops. */
    public final void reportError(String message, String detail, ServiceError error, int startId) {
        RocketHelper.reportFailure(null, null, FailureStage.SERVICE_STARTUP, error, null);
        stopWithReport(true, message, null);
    }

    /** A start that lost its claim: detach, release the interface and stop this start id. */
    public final void abort(int startId) {
        VpnSessionManager.INSTANCE.detachService(this);
        stopTunnel();
        closeInterface();
        this.started = false;
        this.connected = false;
        stopSelf(startId);
    }

    /** The billed connection ends with the core: its lease is settled. */
    private void endQuotaSession() {
        if (this.lazyHelper.isInitialized()) {
            ((unnamed.RocketQuotaManager) this.lazyHelper.getValue()).clearSession();
        }
    }

    private void cancelStartJob() {
        Job job = this.startJob;
        this.startJob = null;
        if (job != null) {
            job.cancel(null);
        }
    }

    private void closeInterface() {
        ParcelFileDescriptor descriptor = this.mInterface;
        this.mInterface = null;
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (Exception e) {
                Log.e("Shadowrocket", "Failed to close VPN interface", e);
            }
        }
    }

    public final void stopSelfSafely() {
        if (this.lastStartId > 0) {
            stopSelf(this.lastStartId);
            return;
        }
        stopSelf();
    }

    public final boolean promoteToForeground(boolean fromSystemRestart) {
        try {
            return ForegroundLauncher.start(this, null);
        } catch (Exception e) {
            if (fromSystemRestart && Build.VERSION.SDK_INT >= 31 && e instanceof ForegroundServiceStartNotAllowedException) {
                Log.w("Shadowrocket", "System restart of the VPN service cannot promote to foreground", e);
                return false;
            }
            Log.e("Shadowrocket", "Failed to promote VPN service to foreground", e);
            HashUtils.reportError("VPN: startForeground failed [type=", e.getClass().getSimpleName(), "]", "LocalDiagnostics");
            return false;
        }
    }

    @Override
    public final Service getService() {
        return this;
    }

    @Override
    public void startService() {
    }

    @Override
    public void stopService(String str, Long l) {
        launchGuardedStop(str, null, l);
    }

    @Override
    public void stopService() {
        launchGuardedStop("", null, null);
    }

    @Override
    public final void sendCommand(String str) {
        RestartSession session = VpnSessionManager.parseRestartSession(str);
        if (session == null) {
            return;
        }
        launchGuardedStop("", session, null);
    }

    /** A stop for a token and sequence or a restart snapshot, checked as the proxy-only service checks it; reported as a plain stop. */
    private void launchGuardedStop(String token, RestartSession session, Long sequence) {
        BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> VpnStartFailureStopContinuationKt.runVpnStartFailureStop(this, token, session, sequence, null, null, continuation));
    }

    @Override
    public final boolean handlesCode(int code) {
        return protect(code);
    }

    @Override
    public final void onRevoke() {
        stopWithReport(false, null, null);
    }

    @Override
    public final void onDestroy() {
        this.destroyed = true;
        if (!AngApplication.illegalInstallation && !this.stopping) {
            stopVpn(false);
            VpnSessionManager.INSTANCE.detachService(this);
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent startup, int flags, int startId) {
        if (AngApplication.illegalInstallation) {
            // START_NOT_STICKY keeps the system from restarting the service.
            stopSelf(startId);
            return 2;
        }
        String token = startup != null ? startup.getStringExtra("vpn_operation_token") : null;
        if (token == null) {
            token = "";
        }
        String guid = startup != null ? startup.getStringExtra("vpn_server_guid") : null;
        if (guid == null) {
            guid = "";
        }
        long sequence = startup != null ? startup.getLongExtra("vpn_start_sequence", 0L) : 0L;
        // A null intent means the system restarted the service.
        if (!promoteToForeground(startup == null) && !this.foregroundPromoted) {
            VpnSessionManager.persistAndReportFailure(getApplicationContext(), getString(R.string.toast_services_failure), token, guid);
            stopSelf(startId);
            return 2;
        }
        this.foregroundPromoted = true;
        String host = token;
        String name = guid;
        BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> VpnStartCoroutineKt.strongStartService(
                        this, host, name, sequence, startId, null, null, continuation));
        return 1;
    }
}
