/*
 * Android service for the proxy-only mode, which coordinates with the shared VpnSessionManager so
 * that only the instance owning the session runs and stops it. onStartCommand reads the operation
 * token, server guid and start sequence from the intent, then promotes the service to the
 * foreground and launches start handling on serviceScope. startProxy admits and claims the start,
 * resolves the server, prepares the local proxy ports, and launches the core on mainScope as
 * startJob. Stops go through dispatchStop and finishService, which cancel mainScope's children,
 * stop the session and stop the service. The volatile flags are shared between these coroutines
 * and the main thread.
 */
package com.belvetec.ang.service;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.AngApplication;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.Locale;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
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
import unnamed.ForegroundLauncher;
import unnamed.HashUtils;
import unnamed.LazyHolder;
import unnamed.LocalProxyManager;
import unnamed.ProfileCache;
import unnamed.ProxyServiceStopCoroutine;
import unnamed.RestartSession;
import unnamed.RocketHelper;
import unnamed.RocketQuotaManager;
import unnamed.ServiceController;
import unnamed.ServiceError;
import unnamed.FailureStage;
import unnamed.ServiceStartCheckCoroutine;
import unnamed.ServiceStopCheck;
import unnamed.StartDecision;
import unnamed.StartPolicy;
import unnamed.TaskDispatcher;
import unnamed.Failures;
import unnamed.JobOps;
import unnamed.VpnSessionManager;

public final class V2RayProxyOnlyService extends Service implements ServiceController {
    /**
     * Scope of the core start job. finishService and markStopped cancel its children to abort a
     * start that is in progress.
     */
    public final Dispatcher mainScope;
    /**
     * Start and stop handling is launched here, so cancelling mainScope's children from inside
     * that work does not cancel the coroutine doing it.
     */
    public final Dispatcher serviceScope;
    public final Mutex stateLock;
    /**
     * Read as a RocketQuotaManager. Clearing checks isInitialized first, so a stop does not create
     * the manager just to clear it.
     */
    public final LazyHolder lazyHelper = new LazyHolder(new TaskDispatcher(24, this));
    public volatile boolean stopped;
    public volatile boolean destroyed;
    public volatile boolean startFailed;
    public volatile boolean foregroundPromoted;
    /**
     * Used by finishService and stopSelfSafely. A value of 0 or less makes them call the
     * unconditional stopSelf() instead of stopping by id.
     */
    public volatile int lastStartId;
    /**
     * Incremented for each start that passes decideStart. reportProfile uses it, as a string, as
     * the quota session id.
     */
    public volatile long startSequence;
    public Job startJob;
    /**
     * vpnAcquired and proxyClaimed record that this instance has already been confirmed as the
     * session's holder. tearDown and the non-owner path of onDestroy clear both.
     */
    public boolean vpnAcquired;
    public boolean proxyClaimed;
    public String operationToken = "";
    public String serverGuid = "";

    public V2RayProxyOnlyService() {
        this.mainScope = new Dispatcher(JobKt.Job(null).plus(Dispatchers.getIO()));
        this.serviceScope = new Dispatcher(JobKt.Job(null).plus(Dispatchers.getIO()));
        this.stateLock = MutexKt.Mutex(false);
    }

    /**
     * Begins a quota session only while this instance is neither stopped nor destroyed, the core
     * is running, and this instance owns the session. Example: with startSequence 3 the session id
     * is "3", and a guid with no stored profile passes a null name.
     */
    public static final void reportProfile(V2RayProxyOnlyService service, String str) {
        if (service.stopped || service.destroyed) {
            return;
        }
        VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
        if (VpnSessionManager.isCoreRunning() && VpnSessionManager.serviceHolder.isOwner(service)) {
            RocketQuotaManager rocketQuotaManager = (RocketQuotaManager) service.lazyHelper.getValue();
            String valueOf = String.valueOf(service.startSequence);
            ProfileItem findProfile = AppConfigHandler.getProfile(str);
            rocketQuotaManager.beginSession(valueOf, findProfile != null ? findProfile.getName() : null);
        }
    }

    /**
     * Resolves the server, then runs the start through admission, claim and decision checks before
     * launching the core. Each rejecting branch tears down, stops this start id, or hands over to
     * handleRejectedStart.
     */
    public static final void startProxy(V2RayProxyOnlyService service, String token, String requestedGuid, long sequence, int startId) {
        String defaultServer;
        String selectedServer = AppConfigHandler.getSelectedServer();
        if (requestedGuid != null) {
            defaultServer = requestedGuid;
        } else {
            defaultServer = "";
        }
        // Fall back to the selected server when no server was requested
        if (TextUtils.isEmpty(defaultServer)) {
            if (selectedServer != null) {
                defaultServer = selectedServer;
            } else {
                defaultServer = "";
            }
        }
        VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
        // admitStart ordinal 0 continues to the claim step. Ordinal 1 runs a stop check for this
        // sequence, then either resumes through startAfterClaim or tears down. Ordinal 2 is
        // handled as a rejected start.
        int ordinal = VpnSessionManager.admitStart(service, sequence, token, defaultServer, null, null, null).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    service.handleRejectedStart(sequence, token, defaultServer, startId);
                    return;
                } else {
                    Failures.noBranchMatched();
                    return;
                }
            }
            if (((Boolean) ProfileCache.runCheck(new ServiceStopCheck(sequence, service, 0))).booleanValue()) {
                service.startAfterClaim(sequence, token, defaultServer, startId);
                return;
            } else {
                service.tearDown(startId);
                return;
            }
        }
        // Ordinal 0 continues the start here. Ordinals 1, 2 and 4 tear down, and ordinal 3 goes to
        // handleRejectedStart.
        switch (service.claimStart(token, defaultServer).ordinal()) {
            case 0:
                boolean acquired;
                // Ownership is checked again on each call, because the session holder may have
                // moved to another service since this instance acquired it.
                if (service.vpnAcquired) {
                    acquired = VpnSessionManager.serviceHolder.isOwner(service);
                } else if (VpnSessionManager.isStartedWithSameContext(service)) {
                    service.vpnAcquired = true;
                    acquired = true;
                } else {
                    acquired = false;
                }
                if (!acquired) {
                    String string = service.getString(R.string.toast_services_failure);
                    // The result of stopAndReport is stored as both startFailed and stopped. A
                    // later finishService then skips a second report when startFailed is true.
                    service.startFailed = vpnSessionManager.stopAndReport(service, string, token, defaultServer);
                    service.stopped = service.startFailed;
                    service.stopSelf(startId);
                    return;
                }
                boolean jobActive = false;
                Job job = service.startJob;
                if (job != null && job.isActive()) {
                    jobActive = true;
                }
                // Only ordinal 0 goes on to launch. Ordinals 1 to 3 return and leave the current
                // state as it is, and ordinal 4 tears down.
                int ordinal2 = vpnSessionManager.decideStart(service, token, defaultServer, jobActive, service.serverGuid).ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 != 1 && ordinal2 != 2) {
                        if (ordinal2 != 3) {
                            if (ordinal2 != 4) {
                                Failures.noBranchMatched();
                                return;
                            } else {
                                service.tearDown(startId);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                // The accepted request is recorded before the launch, so later stops and
                // reportProfile use this token, guid and sequence.
                service.operationToken = token;
                service.serverGuid = defaultServer;
                service.startSequence++;
                service.stopped = false;
                service.startFailed = false;
                Job job2 = service.startJob;
                // If a core job is still active, it is left to continue and no second job is
                // launched.
                if (job2 != null && job2.isActive()) {
                    return;
                }
                Object lock = LocalProxyManager.stateLock;
                // When the ports cannot be prepared, mask 2 keeps the failure message and defaults
                // the generation to null.
                if (!LocalProxyManager.prepareLocalProxyPorts(service)) {
                    finishService(service, service.getString(R.string.toast_services_failure), null, 2);
                    return;
                } else {
                    // The generation is captured before the launch and handed to the core job
                    // together with the start id.
                    long generation = VpnSessionManager.stopGeneration.get();
                    CoreStartJob coreStart = new CoreStartJob(2, service, token, defaultServer, generation, startId);
                    service.startJob = BuildersKt.launch(service.mainScope, EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, (scope, continuation) -> coreStart.run(continuation));
                    return;
                }
            case 1:
            case 2:
            case 4:
                service.tearDown(startId);
                return;
            case 3:
                service.handleRejectedStart(sequence, token, defaultServer, startId);
                return;
            default:
                Failures.noBranchMatched();
                return;
        }
    }

    /** Bits of {@code mask} select the defaults for the token, the generation and the restart session. */
    public static void dispatchStop(V2RayProxyOnlyService service, String str, Long l, RestartSession restartSession, int mask) {
        if ((mask & 1) != 0) {
            str = "";
        }
        if ((mask & 2) != 0) {
            l = null;
        }
        if ((mask & 4) != 0) {
            restartSession = null;
        }
        // The stop runs asynchronously on serviceScope. Example: sendCommand passes mask 3, which
        // keeps only the restart session, and the no-argument stopService passes mask 7, which
        // defaults all three values.
        ServiceStartCheckCoroutine check = new ServiceStartCheckCoroutine(service, str, l, restartSession);
        BuildersKt.launch(service.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> check.run(continuation));
    }

    /** Bits of {@code mask} select the defaults for the failure message and the generation. */
    public static void finishService(V2RayProxyOnlyService service, String message, Long generation, int mask) {
        if ((mask & 1) != 0) {
            message = null;
        }
        if ((mask & 2) != 0) {
            generation = null;
        }
        // stopped is set only when the session stop below returns true, so a call whose stop fails
        // leaves the flag unset and a later call can try again.
        if (!service.stopped) {
            JobOps.cancelChildren(service.mainScope.context);
            // With a message and no failure reported yet, the session is stopped with a
            // user-facing report. Otherwise it is stopped quietly for the given generation, which
            // is null when the mask defaults it.
            if (message != null && !service.startFailed
                    ? VpnSessionManager.INSTANCE.stopAndReport(service, message, service.operationToken, service.serverGuid)
                    : VpnSessionManager.INSTANCE.stopSession(generation, service)) {
                if (message != null) {
                    VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
                    // After a reported stop, getStartOutcome ordinals 2 and 3 set startFailed and
                    // ordinals 0 and 1 clear it.
                    int ordinal = VpnSessionManager.getStartOutcome(service.operationToken, service.serverGuid).ordinal();
                    boolean failed;
                    if (ordinal != 0 && ordinal != 1) {
                        if (ordinal != 2 && ordinal != 3) {
                            Failures.noBranchMatched();
                            return;
                        }
                        failed = true;
                    } else {
                        failed = false;
                    }
                    service.startFailed = failed;
                }
                service.stopped = true;
                // Same choice as stopSelfSafely: stop by the last start id when there is one,
                // otherwise stop unconditionally.
                if (service.lastStartId > 0) {
                    service.stopSelf(service.lastStartId);
                } else {
                    service.stopSelf();
                }
                if (service.lazyHelper.isInitialized()) {
                    ((RocketQuotaManager) service.lazyHelper.getValue()).clearSession();
                }
            }
        }
    }

    @Override
    public final boolean handlesCode(int code) {
        // Only a VPN service holding the session has sockets to keep off its tunnel.
        Service active = VpnSessionManager.getActiveService();
        VpnService vpnService = active instanceof VpnService ? (VpnService) active : null;
        // With no active VpnService this returns true. Otherwise it returns the result of protect
        // for the given socket descriptor.
        return vpnService == null || vpnService.protect(code);
    }

    @Override
    public final void attachBaseContext(Context base) {
        AngApplication application = AngApplication.application;
        if (AngApplication.illegalInstallation) {
            super.attachBaseContext(base);
        } else {
            ContextWrapper wrapper;
            if (base != null) {
                // Apply the app's chosen language to the service context
                Object lock = LocalProxyManager.stateLock;
                Locale locale = LocalProxyManager.getLanguageLocale();
                Resources resources = base.getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                LocaleList list = new LocaleList(locale);
                // LocaleList.setDefault changes the process-wide default locale list, not only
                // this service's context.
                LocaleList.setDefault(list);
                configuration.setLocales(list);
                Context localizedContext = base.createConfigurationContext(configuration);
                wrapper = new ContextWrapper(localizedContext);
            } else {
                wrapper = null;
            }
            super.attachBaseContext(wrapper);
        }
    }

    @Override
    public final Service getService() {
        return this;
    }

    @Override
    public final void sendCommand(String str) {
        // Commands that do not parse as a restart session are ignored.
        RestartSession session = VpnSessionManager.parseRestartSession(str);
        if (session == null) {
            return;
        }
        // Mask 3 defaults the token to an empty string and the generation to null, and keeps the
        // parsed session.
        dispatchStop(this, null, null, session, 3);
    }

    @Override
    public void startService() {
    }

    @Override
    public void stopService(String str, Long l) {
        // Mask 4 keeps the caller's token and generation and drops the restart session.
        dispatchStop(this, str, l, null, 4);
    }

    @Override
    public void stopService() {
        dispatchStop(this, null, null, null, 7);
    }

    public final void stopSelfSafely() {
        if (this.lastStartId > 0) {
            stopSelf(this.lastStartId);
            return;
        }
        stopSelf();
    }

    /**
     * Once claimed, later calls do not claim again. They return CLAIMED while this instance still
     * owns the session holder, and SUPERSEDED otherwise.
     */
    public final ClaimOutcome claimStart(String token, String guid) {
        ClaimOutcome outcome;
        if (this.proxyClaimed) {
            return VpnSessionManager.serviceHolder.isOwner(this) ? ClaimOutcome.CLAIMED : ClaimOutcome.SUPERSEDED;
        }
        VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
        outcome = VpnSessionManager.claimForStart(this, token, guid);
        if (outcome != ClaimOutcome.CLAIMED) {
            return outcome;
        }
        // Only a CLAIMED outcome is remembered. Any other outcome lets the next call ask the
        // session manager again.
        this.proxyClaimed = true;
        return ClaimOutcome.CLAIMED;
    }

    /**
     * Clears local state and cancels the core job only. Unlike finishService, it neither stops the
     * session nor stops the service.
     */
    public final void markStopped() {
        if (this.lazyHelper.isInitialized()) {
            ((RocketQuotaManager) this.lazyHelper.getValue()).clearSession();
        }
        JobOps.cancelChildren(this.mainScope.context);
        this.stopped = true;
    }

    /**
     * Returns a start-command code: 1 (START_STICKY) only through a successful startAfterClaim,
     * and 2 (START_NOT_STICKY) on every other handled path. Ordinal 0 marks this instance stopped
     * and drops its foreground flag before stopSelf.
     */
    public final int handleRejectedStart(long generation, String token, String guid, int startId) {
        switch (VpnSessionManager.INSTANCE.startSession(this, generation).ordinal()) {
            case 0:
                markStopped();
                this.foregroundPromoted = false;
                break;
            case 1:
                // startAfterClaim calls back into this method on claim ordinal 3, so the two keep
                // alternating for as long as the session manager returns those outcomes.
                return startAfterClaim(generation, token, guid, startId);
            case 2:
                tearDown(startId);
                return 2;
            case 3:
                Log.e("Shadowrocket", "Failed to clean up rejected proxy service start");
                break;
            default:
                Failures.noBranchMatched();
                return 0;
        }
        stopSelf(startId);
        return 2;
    }

    /**
     * Returns 1 only when the claim succeeds and the service is already in the foreground or
     * becomes so here. A failed promotion tears down and returns 2.
     */
    public final int startAfterClaim(long generation, String token, String guid, int startId) {
        switch (claimStart(token, guid).ordinal()) {
            case 0:
                if (!this.foregroundPromoted) {
                    this.foregroundPromoted = promoteToForeground(false);
                }
                if (this.foregroundPromoted) {
                    return 1;
                }
                tearDown(startId);
                return 2;
            case 1:
            case 2:
            case 4:
                tearDown(startId);
                return 2;
            case 3:
                return handleRejectedStart(generation, token, guid, startId);
            default:
                Failures.noBranchMatched();
                return 0;
        }
    }

    /**
     * ForegroundLauncher.start returning false is reported as the notification being unavailable.
     * An exception is logged and reported as a promotion failure, except in the case checked
     * below.
     */
    public final boolean promoteToForeground(boolean fromSystemRestart) {
        FailureStage serviceStage = FailureStage.FOREGROUND_PROMOTION;
        try {
            boolean started = ForegroundLauncher.start(this, null);
            if (!started) {
                RocketHelper.reportFailure(null, null, serviceStage, ServiceError.FOREGROUND_NOTIFICATION_UNAVAILABLE, null);
            }
            return started;
        } catch (Exception e) {
            boolean notAllowed = true;
            // ForegroundServiceStartNotAllowedException exists only from API 31, so the version
            // check comes before the type test.
            if (Build.VERSION.SDK_INT < 31 || !(e instanceof ForegroundServiceStartNotAllowedException)) {
                notAllowed = false;
            }
            if (fromSystemRestart && Build.VERSION.SDK_INT >= 31 && notAllowed) {
                Log.w("Shadowrocket", "System restart of the proxy-only service cannot promote to foreground", e);
                return false;
            }
            Log.e("Shadowrocket", "Failed to promote proxy-only service to foreground", e);
            RocketHelper.reportFailure(null, null, serviceStage, ServiceError.FOREGROUND_NOTIFICATION_EXCEPTION, e);
            HashUtils.reportError("Proxy-only: startForeground failed [type=", e.getClass().getSimpleName(), "]", "LocalDiagnostics");
            return false;
        }
    }

    /**
     * Releases this instance from the session manager and clears its claim flags, so any later
     * start on this instance must claim again, before this start id is stopped.
     */
    public final void tearDown(int startId) {
        VpnSessionManager.INSTANCE.detachService(this);
        this.proxyClaimed = false;
        this.vpnAcquired = false;
        markStopped();
        stopSelf(startId);
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public final void onDestroy() {
        this.destroyed = true;
        AngApplication application = AngApplication.application;
        if (AngApplication.illegalInstallation) {
            super.onDestroy();
            return;
        }
        VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
        // An owner that has not stopped finishes asynchronously with mask 3, with no message and a
        // null generation, so the session is stopped quietly. A non-owner only detaches and clears
        // its own flags.
        if (VpnSessionManager.serviceHolder.isOwner(this) && !this.stopped) {
            BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                finishService(this, null, null, 3);
                return Unit.INSTANCE;
            });
        } else {
            if (!this.stopped) {
                markStopped();
            }
            vpnSessionManager.detachService(this);
            this.proxyClaimed = false;
            this.vpnAcquired = false;
        }
        // super.onDestroy runs without waiting for the launched stop coroutine to finish.
        super.onDestroy();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent startup, int flags, int startId) {
        AngApplication application = AngApplication.application;
        if (AngApplication.illegalInstallation) {
            stopSelf(startId);
            // 2 is START_NOT_STICKY, so the system does not recreate the service for this command.
            return 2;
        }
        // Missing extras become empty strings and a sequence of 0, so later code never sees a null
        // token or guid.
        String token = startup != null ? startup.getStringExtra("vpn_operation_token") : null;
        if (token == null) {
            token = "";
        }
        String guid = startup != null ? startup.getStringExtra("vpn_server_guid") : null;
        if (guid == null) {
            guid = "";
        }
        long sequence = startup != null ? startup.getLongExtra("vpn_start_sequence", 0L) : 0L;
        // A null intent means the system restarted the service
        if (promoteToForeground(startup == null) || this.foregroundPromoted) {
            // A failed attempt is tolerated when an earlier command has already promoted the
            // service.
            this.foregroundPromoted = true;
            ProxyServiceStopCoroutine start = new ProxyServiceStopCoroutine(this, token, guid, startId, sequence);
            BuildersKt.launch(this.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> start.run(continuation));
            // 1 is START_STICKY, so the system may restart the service later with a null intent,
            // which is the restart case promoteToForeground is told about.
            return 1;
        }
        // Without foreground status, the failure is persisted and reported for this token and
        // guid, and only this start id is stopped.
        VpnSessionManager.persistAndReportFailure(getApplicationContext(), getString(R.string.toast_services_failure), token, guid);
        stopSelf(startId);
        return 2;
    }
}
