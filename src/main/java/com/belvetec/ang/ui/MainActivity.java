package com.belvetec.ang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;
import unnamed.AdItem;
import unnamed.AdManager;
import unnamed.AdTaskState;
import unnamed.AdsApiClient;
import unnamed.ApiClient;
import unnamed.BaseActivity;
import unnamed.DashboardTicker;
import unnamed.LineListAdapter;
import unnamed.MainActivityCallback;
import unnamed.NodeClient;
import unnamed.OperationsManager;
import unnamed.ResultMapper;
import unnamed.RewardConfig;
import unnamed.SubscriptionNotice;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.HomeView;
import unnamed.MainNavigationHandler;
import unnamed.MainStartupJob;
import unnamed.VpnController;

/**
 * The main screen. It opens on a plain status line while MainStartupJob runs the startup check;
 * only a passed check builds the HomeView screen (setupLayout), then the privacy prompt or the main
 * content follows.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Shared by every MainActivity instance of the process.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final AtomicBoolean activeFlag = running;
    public static final AtomicBoolean SHARED_FLAG = running;
    public static final AtomicBoolean ACTIVE = running;

    public TextView statusView;
    public HomeView dashboard;
    public MainNavigationHandler navigation;
    public VpnController viewModel;
    public ActivityResultLauncher<Intent> invitationLauncher;
    public ActivityResultLauncher<String> notificationPermissionLauncher;
    public ActivityResultLauncher<Intent> vpnConsentLauncher;
    public final List<Job> activeJobs = new ArrayList<>();
    public boolean isStartupComplete;
    public boolean uiReady;
    public boolean busy;
    public boolean visible;
    public boolean paused;
    public boolean destroyed;
    /** Between onStop and the next onStart. */
    public boolean stopped;
    /** Connection state as the screen shows it. */
    public boolean isConnecting;
    public boolean isConnected;
    public boolean connectRequested;
    public boolean connectInProgress;
    /** A start was asked for (auto-start or the connect button) and is not yet under way. */
    public boolean isStartRequested;
    public boolean canAutoStart;
    public boolean switching;
    public boolean launchBlocked;
    public boolean inviteLaunching;
    /** Set when a reward receipt was stored and still waits for the server. */
    public boolean rewardReceiptPending;
    /** At most one launch, reward and line job each. */
    public Job launchJob;
    /** The dialog of a pending launch, and the launch's outcome. */
    public android.app.Dialog launchDialog;
    public Object launchResult;
    public Job rewardJob;
    public Job job;
    /** Ads of the main screen, created with the home screen. */
    public AdManager ads;
    /** An action waiting for the current ad or reward step to end. */
    public Runnable pendingAction;
    /** The last reward status the server sent. */
    public AdTaskState adTaskState;
    /** The last welfare state the server sent, and the elapsed-realtime stamp it arrived at. */
    public RewardConfig rewardConfig;
    public long rewardConfigAt;
    /** A reward status request is under way. */
    public boolean accountRefreshing;
    /** The operations banner item on show. */
    public AdItem currentAd;
    /** The line list, its status line and the view the home screen lives in. */
    public LineListAdapter adapter;
    public TextView nodeStatus;
    public View screen;
    /** Posts the dashboard tickers. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The connection came up after the user asked for it. */
    public boolean justConnected;
    /** The running speed test picks the fastest line when it completes. */
    public boolean autoPickFastest;
    /** Elapsed-realtime stamp of the connection start, 0 while disconnected. */
    public long connectedSince;
    /** A node refresh is under way. */
    public boolean refreshing;
    /** Status of the security check the node server asked for, 0 if none. */
    public int verificationStatus;
    private ApiClient apiClient;
    private OperationsManager operations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running.set(true);
        viewModel = new ViewModelProvider(this).get(VpnController.class);
        // A restore (AboutActivity) reloads the profile cache, whose listeners (ResultMapper kind 7 registers one) read the lines again.
        VpnController lines = viewModel;
        new ResultMapper(7).invoke((unnamed.ClickCallback) () -> {
            lines.requestRefresh();
            return null;
        });
        // Launchers must be registered before the activity is started.
        invitationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            refreshOperations();
            if (result.getResultCode() == RESULT_OK) {
                refreshAccount();
            }
        });
        notificationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        });
        // The system's VPN consent: once given, the connect goes on; refused, nothing starts.
        vpnConsentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                startConnection();
            }
        });
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("正在准备");
        setContentView(statusView);
        launchTask(new MainStartupJob(this, null, 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        paused = false;
        // Lines added, edited or updated on the screens opened from here are shown on return.
        if (adapter != null) {
            loadServers();
        }
        // The updater follows this screen again once it is resumed and shows what came while it was not (an offer kept in pendingRelease).
        handler.post(() -> {
            if (unnamed.UpdateUtils.updater != null) {
                unnamed.UpdateUtils.updater.attachActivity(this);
                unnamed.UpdateUtils.updater.resumePending();
            }
        });
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        visible = false;
        stopped = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        for (Job job : new ArrayList<>(activeJobs)) {
            job.cancel(null);
        }
        activeJobs.clear();
        if (ads != null) {
            ads.runOnMain(new unnamed.AdTask(ads, 9));
        }
        super.onDestroy();
    }

    /**
     * Runs a coroutine block in this activity's lifecycle scope and keeps its job until it ends.
     */
    public Job launchTask(kotlin.jvm.functions.Function2 block) {
        Job job = CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, block, 3);
        activeJobs.add(job);
        job.invokeOnCompletion(new unnamed.RemoveJobHandler(2, this, job));
        return job;
    }

    /**
     * The home screen replaces the startup status line.
     */
    public void setupLayout() {
        navigation = new MainNavigationHandler(this);
        dashboard = new HomeView(this, navigation);
        statusView = dashboard.statusText;
        nodeStatus = dashboard.getNodeStatus();
        screen = dashboard;
        // A tap on a row's connect button is DispatchFunction kind 5, on its notice line kind 6 (the notice's link).
        adapter = new LineListAdapter(new MainActivityCallback(this, 0), new unnamed.DispatchFunction(1, this, MainActivity.class, "onServerClick", "onServerClick(Lcom/belvetec/ang/dto/ServersCache;)V", 0, 5),
                new unnamed.DispatchFunction(1, this, MainActivity.class, "openNoticeLink", "openNoticeLink(Lunnamed/AdItem;)V", 0, 6));
        dashboard.setAdapter(adapter);
        ads = new AdManager(getApplication(), new MainActivityCallback(this, 13));
        ads.runOnMain(new unnamed.MultiAction(ads, isPrivacyAccepted(), 1));
        setContentView(dashboard);
        handler.post(new DashboardTicker(this, 1));
    }

    public void setupNavigation() {
        dashboard.selectTab(0);
    }

    /**
     * View model events reach the screen while it is at least started.
     */
    public void setupObservers() {
        launchTask(new MainStartupJob(this, null, 1));
        launchTask(new MainStartupJob(this, null, 9));
        observe(viewModel.getVpnReadyState(), 1);
        observe(viewModel.getPendingFlag(), 2);
        observe(viewModel.getFailedFlag(), 3);
        observe(viewModel.getStopStateView(), 4);
        observe(viewModel.getUpdateListAction(), 7);
        observe(viewModel.getPingProgress(), 10);
        // A line handed over to by auto-switch on failure is started.
        observe(viewModel.getServerListFlag(), 12);
        observe(viewModel.stopReason, 6);
        // The core's speeds (the traffic line the service reports, key 61) reach the home screen.
        observe(viewModel.getStartContent(), 11);
        // The post-connect check's result (key 63) reaches the status line.
        observe(viewModel.getCheckStatus(), 5);
    }

    /** Values of the view model reach MainActivityCallback of the given kind while the screen is started. */
    private void observe(androidx.lifecycle.LiveData<?> data, int kind) {
        MainActivityCallback callback = new MainActivityCallback(this, kind);
        data.observe(this, callback::invoke);
    }

    /** True once the startup check passed and the home screen is built. */
    public boolean isReady() {
        return isStartupComplete;
    }

    public boolean isUiReady() {
        return uiReady;
    }

    public boolean isPrivacyAccepted() {
        return AppConfigHandler.settingsStorage().decodeBool("rocket_public_service_consent", false);
    }

    public boolean shouldShowPrivacy() {
        return !isPrivacyAccepted();
    }

    /**
     * Accepting stores the consent the public services check; either way the main content shows.
     */
    public void showPrivacyDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setMessage("使用公共节点、福利与邀请服务前，请阅读并同意隐私政策。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    AppConfigHandler.settingsStorage().encode("rocket_public_service_consent", true);
                    ads.runOnMain(new unnamed.MultiAction(ads, true, 1));
                    showMainContent();
                })
                .setNegativeButton("暂不同意", (dialog, which) -> showMainContent())
                .show();
    }

    public void showMainContent() {
        uiReady = true;
        launchTask(new MainStartupJob(this, null, 4));
        launchTask(new MainStartupJob(this, null, 8));
        // The startup checks passed: the update service is asked (at most every 12 h), a stored mandatory release is offered again.
        unnamed.UpdateUtils.checkForUpdate(this, false);
        // With the public services agreed to (also as a restored backup leaves it), the same consent lets the
        // operations content be fetched (MainActivityClickListener kind 6), then the notices and that content are fetched.
        if (isPrivacyAccepted()) {
            new unnamed.MainActivityClickListener(this, 6).onClick(null, 0);
            // The reward overview (MainStartupJob kind 7): on failure the placeholder and the 30 s retry.
            refreshAccount();
        }
    }

    /** The launch splash over the home screen; once it is over the ad slots are asked for. */
    public void showSplashAd() {
        new unnamed.BackgroundTaskCallable(ads, this, dashboard.getSplash(), (Function0) this::isActiveScreen, (unnamed.ActivityObserver) shown -> {
            showAdSlots();
            return kotlin.Unit.INSTANCE;
        }, 0).call();
    }

    /** The ad slots of the pages: the home banner, and the welfare page's native ad and banner. */
    public void showAdSlots() {
        if (dashboard == null || ads == null) {
            return;
        }
        unnamed.AdConfig banner = ads.config.banner;
        unnamed.AdConfig nativeAd = ads.config.nativeAd;
        ads.showBanner(this, dashboard.getHomeBannerAd(), "welfare_banner", banner, () -> new unnamed.WindMillBannerAd(ads, this, dashboard.getHomeBannerAd(), banner));
        ads.showBanner(this, dashboard.getNativeAd(), "welfare_native", nativeAd, () -> new unnamed.WelfareNativeAd(ads, this, dashboard.getNativeAd(), nativeAd));
        ads.showBanner(this, dashboard.getBannerAd(), "welfare_banner", banner, () -> new unnamed.WindMillBannerAd(ads, this, dashboard.getBannerAd(), banner));
    }

    /**
     * Reads the line list from storage and shows it.
     */
    public void loadServers() {
        viewModel.reloadServerList();
        showLocalNodes();
    }

    /** The lines in the view model's current list, as stored; the connected line and the connect buttons follow the connection state. */
    public void showLocalNodes() {
        List<ServersCache> servers = viewModel.getServerListSnapshot();
        adapter.allServers = new ArrayList<>(servers);
        adapter.selectedGuid = AppConfigHandler.getSelectedServer();
        adapter.connected = isConnected;
        adapter.connectEnabled = !isConnecting && !dashboard.stopping;
        adapter.buildDisplayInfo();
        adapter.refreshList();
        // The rows' selected mark and connect buttons follow the flags above, which the list's diff does not compare.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        dashboard.loaded = true;
        dashboard.updateConnectionStatus();
        nodeStatus.setText(servers.isEmpty() ? "当前暂无可用线路，请稍后更新" : "共 " + servers.size() + " 条线路");
    }

    public void loadSubscriptions() {
        viewModel.requestRefresh();
    }

    public void handleLoadError(Exception e, boolean report) {
        Log.e("Shadowrocket", "Failed to load servers", e);
        if (report) {
            statusView.setText("线路载入失败");
        }
    }

    /** The operations content (its banner item follows in afterRefresh) and the notices of the line list are fetched again. */
    public void refreshOperations() {
        launchTask(new MainStartupJob(this, null, 6));
        if (noticeJob == null || !noticeJob.isActive()) {
            noticeJob = launchTask((scope, continuation) -> unnamed.NoticeRefreshContinuationKt.refreshNotices(this, false, (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
        }
    }

    /** The notice fetch under way, at most one. */
    public Job noticeJob;

    /**
     * The operations banner shows the first promotion of the content just fetched that the user did
     * not dismiss (currentAd); a tap opens it, its close button dismisses it (MainNavigationHandler).
     */
    public void afterRefresh() {
        if (dashboard == null) {
            return;
        }
        java.util.Set<String> dismissed = getAdPreferences().getStringSet("dismissed", java.util.Collections.emptySet());
        currentAd = null;
        for (AdItem item : operations().getFilteredSnapshot().getPromotions()) {
            if (!dismissed.contains(item.getKey())) {
                currentAd = item;
                break;
            }
        }
        android.widget.LinearLayout banner = dashboard.getOperationsPromo();
        banner.removeAllViews();
        banner.setVisibility(currentAd == null ? View.GONE : View.VISIBLE);
        if (currentAd == null) {
            return;
        }
        AdItem item = currentAd;
        TextView text = new TextView(this);
        text.setText(item.text);
        text.setOnClickListener(v -> navigation.handleAdClick(item, false));
        TextView close = new TextView(this);
        close.setText("关闭");
        close.setOnClickListener(v -> navigation.handleAdClick(item, true));
        banner.addView(text);
        banner.addView(close);
    }

    /** The reward receipt was credited: the reward status is fetched again. */
    public void onRefreshComplete() {
        recoverRewards(this);
    }

    /**
     * A short notice at the bottom of the screen, on the lucky wheel while it covers the screen; the caller shows it.
     */
    public Snackbar showMessage(CharSequence text) {
        boolean onWheel = lotteryDialog != null && lotteryDialog.isShowing();
        return Snackbar.make(onWheel ? lotteryDialog.findViewById(android.R.id.content) : findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
    }

    /**
     * Connects the selected line; the view model owns the start transaction.
     */
    public void startConnection() {
        // In VPN mode the system's consent comes first.
        Intent consent = vpnConsent();
        if (consent != null) {
            vpnConsentLauncher.launch(consent);
            return;
        }
        // The interstitial after connect follows only a start the user asked for (MainActivityCallback kind 1).
        if (viewModel.startVpnIfNeeded()) {
            connectRequested = true;
        }
    }

    /** The system's VPN consent screen while VPN mode still needs the user's consent (VpnService.prepare), else null. */
    private Intent vpnConsent() {
        return unnamed.LocalProxyManager.isVpnMode() ? VpnService.prepare(this) : null;
    }

    public VpnController getViewModel() {
        return viewModel;
    }

    /** Activity still on screen and not going away. */
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /** Real-ping test of every line; on completion the fastest line is picked. */
    public void testNodes() {
        refreshDashboard(true);
    }

    /** Real-ping test of every line; autoPick picks the fastest line when it completes. */
    public void refreshDashboard(boolean autoPick) {
        // With no lines the view model starts no test (testAllRealPing), so nothing would end it.
        if (viewModel.getServerListSnapshot().isEmpty()) {
            return;
        }
        autoPickFastest = autoPick;
        nodeStatus.setText("正在测速…");
        viewModel.testAllRealPing();
        // An interstitial may show while the lines are tested; the test's end closes it (AdTask kind 4).
        if (ads != null) {
            ads.runOnMain(new unnamed.ActionTask(new unnamed.AdTask(ads, 7), ads, this, 2));
        }
    }

    /** A launch may start once privacy is accepted and nothing else is under way. */
    public boolean canLaunchTask() {
        return isPrivacyAccepted() && !busy;
    }

    /** The confirmed action of the main screen's confirm dialog: connect the selected line. */
    public void onConfirmAction() {
        startConnection();
    }

    /** Retry after a failed load: the lines are read and fetched again. */
    public void onRetryAction() {
        loadServers();
        refreshNodes();
    }

    /** Privacy and network consent of the public services. */
    public SharedPreferences privacyPreferences() {
        return getSharedPreferences("rocket_privacy", Context.MODE_PRIVATE);
    }

    /** With network consent the operations content can be fetched. */
    public void onNetworkConsentGranted() {
        refreshOperations();
    }

    /** Fetches the public node list again. */
    public void refreshNodes() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        updateButtons();
        launchTask((scope, continuation) -> unnamed.NodeRefreshCoroutineKt.refreshNodes(this, (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
    }

    /** Speed test and refresh are locked while the connection starts or stops. */
    public void updateButtons() {
        dashboard.updateNodeButtons();
    }

    /**
     * Selects a line; while connected the view model switches the running connection to it.
     */
    public void switchServer(ServersCache server, boolean connect) {
        AppConfigHandler.setSelectedServer(server.getGuid());
        adapter.selectedGuid = server.getGuid();
        adapter.notifyDataSetChanged();
        if (rewardConfig != null) {
            showLineTime(rewardConfig, dashboard.remainingMillis);
        }
        // A connect still without the system's VPN consent goes through startConnection, which asks for it.
        if (connect && vpnConsent() != null) {
            startConnection();
        } else if (connect || Boolean.TRUE.equals(viewModel.getVpnReadyState().getValue()) && !server.getGuid().equals(unnamed.VpnSessionManager.getRunningServerGuid())) {
            viewModel.restartNodeSwitch();
        }
    }

    /** The line list is shown again from the view model's current list. */
    public void refreshServers() {
        showLocalNodes();
    }

    /** Setup of the main screen: privacy consent comes first. */
    public void openSetup() {
        if (shouldShowPrivacy()) {
            showPrivacyDialog();
        }
    }

    /** A reward-area page ("draw", "redeem", ...) by its command. */
    public void openPage(String page) {
        navigation.navigate(page);
    }

    public boolean isActiveScreen() {
        return isAlive();
    }

    public void startVpn() {
        startConnection();
    }

    public VpnController mainViewModel() {
        return viewModel;
    }

    public void handleError(Exception e, boolean report) {
        handleLoadError(e, report);
    }

    public void updateLaunchState() {
        updateUi();
    }

    public void refreshState() {
        updateUi();
    }

    public static void refreshState(MainActivity activity) {
        activity.refreshState();
    }

    /** After a reward status refresh the screen shows the new state. */
    public static void afterStatusRefresh(MainActivity activity) {
        activity.updateUi();
    }

    /** A lucky wheel prize: a short haptic tick, then the reward status is fetched again. */
    public static void onLuckyWheelReward(MainActivity activity) {
        if (activity.screen != null) {
            activity.screen.performHapticFeedback(android.view.HapticFeedbackConstants.CONFIRM);
        }
        activity.refreshAccount();
    }

    /**
     * The line list shows the view model's current lines again, with the connected line and the
     * connect buttons as the connection state allows, then the screen is redrawn.
     */
    public void refreshLines() {
        if (adapter == null) {
            return;
        }
        showLocalNodes();
        updateUi();
    }

    /** Redraws the status and buttons of the home screen. */
    public void updateUi() {
        if (dashboard == null) {
            return;
        }
        dashboard.connected = isConnected;
        dashboard.connecting = isConnecting;
        if (!isConnected) {
            dashboard.setTraffic("");
        }
        dashboard.updateConnectionStatus();
        dashboard.updateNodeButtons();
        dashboard.updateWelfareButtons();
    }

    /** Asks the server for the reward status; one request at a time. */
    public void refreshAccount() {
        if (accountRefreshing) {
            return;
        }
        accountRefreshing = true;
        launchTask(new MainStartupJob(this, null, 7));
    }

    /** Keeps the reward status the server sent and shows it. */
    public void applyStatus(AdTaskState status) {
        adTaskState = status;
        if (status.config != null) {
            applyServerState(status.config);
        }
        if (redeemDialog != null && redeemDialog.isShowing() && !redeemDialog.busy) {
            redeemDialog.setExchangeState(status, false);
        }
        updateUi();
    }

    public void updateAdState(AdTaskState state) {
        applyStatus(state);
    }

    /** The connection the user asked for is up: the interstitial after connect is asked for (SwitchTask kind 0). */
    public void onConnectedAfterRequest() {
        if (ads != null) {
            ads.runOnMain(new unnamed.SwitchTask(0, ads, this));
        }
        updateUi();
    }

    public AdItem getCurrentAd() {
        return currentAd;
    }

    /** Keys of the banner items the user dismissed. */
    public SharedPreferences getAdPreferences() {
        return getSharedPreferences("rocket_ad_banner", Context.MODE_PRIVATE);
    }

    /** A click ("click", "open_failed") on the operations banner is reported as the operations screen reports its items. */
    public void logAdEvent(String event, AdItem item) {
        Log.i("Shadowrocket", "ad_" + event + " " + item.getKey());
        kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> block =
                (scope, continuation) -> operations().trackEvent(event, item, "home", continuation);
        unnamed.CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this),
                kotlinx.coroutines.CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> {
                    Log.w("RocketOperations", "event_failed type=" + error.getClass().getSimpleName());
                    return kotlin.Unit.INSTANCE;
                }), null, block, 2);
    }

    /** The banner is refilled from the operations content. */
    public void refreshAdBanner() {
        currentAd = null;
        refreshOperations();
    }

    /** A subscription update changed the lines: the list is read again. */
    public void onProxiesUpdated(SubscriptionNotice notice) {
        loadServers();
    }

    /** A subscription update changed the subscriptions: they and the lines are read again. */
    public void onProfilesUpdated(SubscriptionNotice notice) {
        loadSubscriptions();
        loadServers();
    }

    public ApiClient apiClient() {
        return getApiClient();
    }

    /** The reward and node backend of this app, made on first use. */
    public ApiClient getApiClient() {
        if (apiClient == null) {
            NodeClient nodeClient = NodeClient.Companion.getInstance();
            if (nodeClient == null) {
                nodeClient = new NodeClient(new AdsApiClient(getApplicationContext()));
                NodeClient.Companion.setInstance(nodeClient);
            }
            apiClient = new ApiClient(nodeClient);
        }
        return apiClient;
    }

    /** Notices, groups and more apps. */
    public OperationsManager operations() {
        if (operations == null) {
            operations = new OperationsManager(getApplicationContext());
        }
        return operations;
    }

    /** Whether the line list that carries the notice line is still on screen. Read by NoticeRefreshContinuation. */
    public boolean isNoticeListShown() {
        return adapter != null && !isFinishing() && !isDestroyed();
    }

    /** The public node list is fetched only once the public services are agreed to. Read by NodeRefreshCoroutine. */
    public boolean shouldSkipRefresh() {
        return !isPrivacyAccepted();
    }

    /** A VPN stop is under way: the line list is not replaced meanwhile. */
    public boolean isStopRequested() {
        return unnamed.VpnSessionManager.isStopTransitionActive();
    }

    /** The node server answered: no security check waits any more. */
    public void markRefreshDone() {
        verificationStatus = 0;
    }

    /** The imported lines are read again and shown. */
    public void markRefreshed() {
        loadServers();
    }

    /**
     * A rewarded ad for coins or a draw ticket ("coins" / "draw"): the reward is prepared with the
     * server and its ad shown (PrepareRewardAdJob). Without a reward state yet, or while a reward
     * job runs, the reward status is fetched again and a notice shown.
     */
    public void startRewardAd(String purpose) {
        if (rewardConfig == null || (rewardJob != null && rewardJob.isActive())) {
            showMessage("激励视频暂不可用，请稍后重试").show();
            refreshAccount();
            return;
        }
        rewardJob = launchTask(unnamed.PrepareRewardAdJobKt.rewardFlow(this, rewardConfig, purpose));
    }

    /** The reward prepared for the rewarded ad on show, and whether its ad was used. */
    public unnamed.RewardAttempt preparedReward;
    public boolean preparedRewardUsed;

    /** The lucky wheel with its prizes and prize records ("draw" and "prizes"). */
    public void openPrizes() {
        openLuckyWheel();
    }

    /** The rocket-coin exchange sheet on show, null before the first. */
    public unnamed.RocketExchangeSheet redeemDialog;

    /**
     * The rocket-coin exchange sheet: it shows the last wallet state (fetched again when there is
     * none) and exchanges the picked tier for connection time.
     */
    public void openRedeem() {
        if (redeemDialog != null && redeemDialog.isShowing()) {
            return;
        }
        redeemDialog = new unnamed.RocketExchangeSheet(this, new unnamed.TaggedHolder(this, 0));
        redeemDialog.setExchangeState(adTaskState, false);
        redeemDialog.show();
        if (adTaskState == null) {
            refreshAccount();
        }
    }

    /** Today's check-in as last fetched, null before the first fetch. */
    public unnamed.CheckInState checkInState;

    /** The welfare API of the check-in. */
    public ApiClient proxyApi() {
        return getApiClient();
    }

    /** Keeps today's check-in state and shows it. */
    public void showCheckIn(unnamed.CheckInState state) {
        checkInState = state;
        updateUi();
    }

    /**
     * The request id of an operation (e.g. "checkin:<day>"): kept until the server confirmed it, so a
     * retry sends the same id and is not counted twice.
     */
    public String operationId(String key) {
        SharedPreferences prefs = getSharedPreferences("rocket_operations", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    /** The operation was confirmed: its request id is dropped. */
    public void clearOperation(String key) {
        getSharedPreferences("rocket_operations", Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /** The reward overview is fetched again. */
    public void refreshOverview() {
        refreshAccount();
    }

    /** The key of the reward request being prepared; the rewarded-ad preparation hands it over. */
    public String rewardKey;

    public static void handleText(MainActivity activity, String key) {
        activity.rewardKey = key;
    }

    /** The node list and reward overview backend of this screen. */
    public final unnamed.MainRepository repository = new unnamed.MainRepository(this);
    /** Failed reward overview fetches. */
    public final unnamed.FailureLog overviewFailures = new unnamed.FailureLog();

    /** A local diagnostics line of a startup or reward step. */
    public void logStep(String step, String status) {
        Log.i("LocalDiagnostics", step + " [" + status + "]");
    }

    /** The reward overview arrived: it is kept and shown. */
    public void showOverview(AdTaskState state) {
        applyStatus(state);
    }

    /** The overview could not be fetched: the reward area shows what it has. */
    public void showOverviewPlaceholder() {
        updateUi();
    }

    /** A short code of a failure for the diagnostics line: the server's error code, else the exception's simple name. */
    public static String errorCode(MainActivity activity, Exception e) {
        if (e instanceof unnamed.ApiError) {
            return ((unnamed.ApiError) e).getCode();
        }
        if (e instanceof unnamed.RewardException) {
            return ((unnamed.RewardException) e).getCode();
        }
        return e.getClass().getSimpleName();
    }

    /** A failure of a reward request: logged, and shown on the status line when report is set. */
    public void reportError(Exception e, boolean report) {
        Log.w("Shadowrocket", "Reward request failed: " + errorCode(this, e));
        if (report) {
            showMessage("福利服务暂时无法连接，请稍后重试").show();
        }
    }

    public void updateRewardViews() {
        updateUi();
    }

    /** A failed overview is fetched again after 30 s while the screen is alive. */
    public void scheduleOverviewRetry() {
        handler.postDelayed(() -> {
            if (isAlive()) {
                refreshAccount();
            }
        }, 30000L);
    }

    /** The overview request ended, whatever its outcome. */
    public void onOverviewFinished() {
        accountRefreshing = false;
    }

    /** A reward receipt still waiting for the server is settled by a new status fetch. */
    public static void recoverRewards(MainActivity activity) {
        if (activity.rewardReceiptPending) {
            activity.rewardReceiptPending = false;
            activity.refreshAccount();
        }
    }

    /** The reward area shows the state just fetched. */
    public static void syncRewards(MainActivity activity) {
        activity.updateUi();
    }

    /** Ad events are reported only with the public services agreed to. */
    public boolean isAnalyticsEnabled() {
        return isPrivacyAccepted();
    }

    /** The welfare state the server sent with a reward action: kept with its arrival time and shown; its ad policy reaches the ads (SwitchTask kind 2). */
    public void applyServerState(RewardConfig state) {
        rewardConfig = state;
        // A check-in state of another welfare day is dropped, so the next check-in fetches today's.
        if (checkInState != null && !checkInState.getDay().equals(state.day)) {
            checkInState = null;
        }
        if (ads != null) {
            ads.runOnMain(new unnamed.SwitchTask(2, ads, state.rewardPolicy));
        }
        rewardConfigAt = android.os.SystemClock.elapsedRealtime();
        // The line billing the state carries: the line list's tier filters and billing labels follow it.
        if (adapter != null) {
            java.util.Map<String, unnamed.WelfareLineBilling> billing = new java.util.HashMap<>();
            for (unnamed.WelfareLineBilling line : state.welfareSources) {
                billing.put(line.subscriptionId, line);
            }
            adapter.subscriptionInfo = billing;
            adapter.refreshList();
            adapter.notifyDataSetChanged();
        }
        // The wallet reaches the tabs' texts: the time balance, the check-in streak and the multiplier of the line
        // in use (the billed connection's, else the selected line's; own lines are not billed).
        if (dashboard != null) {
            dashboard.bigRemainingText.setText(unnamed.DurationFormat.format(state.remainingSeconds * 1000L));
            dashboard.streakText.setText(state.checkInStreak + " 天");
            showLineTime(state, state.remainingSeconds * 1000L);
        }
        if (lotteryDialog != null && lotteryDialog.isShowing()) {
            lotteryDialog.bindState(state, currentDraw, false, false);
        }
        updateUi();
    }

    /** The home's time for the line in use at its multiplier: the billed connection's, else the selected line's; own lines are not billed. */
    public void showLineTime(RewardConfig state, long remainingMillis) {
        com.belvetec.ang.dto.ProfileItem line = AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer());
        unnamed.WelfareLineBilling billing = line == null ? null : adapter == null ? null : (unnamed.WelfareLineBilling) adapter.subscriptionInfo.get(line.getSubscriptionId());
        dashboard.multiplier = state.connection != null ? Integer.valueOf(state.connection.billingMultiplier)
                : line != null && !line.getSubscriptionId().startsWith("ads-") ? Integer.valueOf(0) : billing != null ? Integer.valueOf(billing.multiplier) : null;
        dashboard.setRemaining(remainingMillis);
    }

    /** The lucky wheel dialog on show, null before the first. */
    public unnamed.LuckyWheelDialog lotteryDialog;

    /** The lucky wheel's current draw draft as last read or sent, null when there is none. */
    public unnamed.LotteryDraw currentDraw;

    /**
     * The lucky wheel: the dialog shows the last reward state and draw draft at
     * once, then the state and the prize records are fetched again.
     */
    public void openLuckyWheel() {
        if (lotteryDialog != null && lotteryDialog.isShowing()) {
            return;
        }
        lotteryDialog = new unnamed.LuckyWheelDialog(this, new unnamed.TaggedHolder(this, 0));
        lotteryDialog.bindState(rewardConfig, currentDraw, false, true);
        lotteryDialog.show();
        launchTask(new unnamed.LotteryStateJob(this, lotteryDialog));
        launchTask(new unnamed.LotteryHistoryJob(this, lotteryDialog));
    }

    /** The security check page to open once the screen is resumed and focused, null if none. Set by OpenBrowserCoroutine. */
    public String pendingVerificationUrl;
    /** A browser was asked to open the security check page. */
    public boolean openedVerificationInBrowser;
    /** The running node access check, null if none. */
    public Job verificationJob;

    /** The screen is shown and not paused. */
    public boolean isForeground() {
        return visible && !paused;
    }

    /** The lucky wheel's draw draft kept on this device, made on first use. */
    private unnamed.LotteryStore lotteryStore;

    public unnamed.LotteryStore getMLotteryStore() {
        if (lotteryStore == null) {
            lotteryStore = new unnamed.LotteryStore(this);
        }
        return lotteryStore;
    }

    /** The welfare calls of the lucky wheel and the coin exchange. */
    public unnamed.WelfareRequestCoordinator getWelfareRequestCoordinator() {
        return new unnamed.WelfareRequestCoordinator(getApiClient());
    }

    /** The request ids and quotes of coin exchanges not yet answered. */
    public final kotlin.Lazy<unnamed.RedeemRequestStore> redeemRequestStore =
            kotlin.LazyKt.lazy(() -> new unnamed.RedeemRequestStore(this));

    /**
     * The frame of MainActivityContinuation resumes here: the screen shows its state again unless
     * it is stopped. Nothing is waited on, so it returns at once.
     */
    public static Object resumeSuspended(MainActivity activity, kotlin.coroutines.Continuation continuation) {
        if (!activity.stopped) {
            activity.refreshState();
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The confirmed billing of a line (LineBillingContinuation's frame); a null id means the
     * selected server's line. Null when none is stored. Returns at once.
     */
    public static Object fetchLineBilling(MainActivity activity, String lineId, kotlin.coroutines.Continuation continuation) {
        if (lineId == null) {
            com.belvetec.ang.dto.ProfileItem profile = AppConfigHandler.getProfile(AppConfigHandler.getSelectedServer());
            lineId = profile != null ? profile.getName() : null;
        }
        return lineId != null ? unnamed.ConfigStore.read(lineId) : null;
    }
}
