package unnamed;

import android.os.SystemClock;

import com.belvetec.ang.ui.MainActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * MainActivity 的定时任务。
 *
 * <p>{@code kind == 0}：页面存活时每 5000ms 调用一次 {@link MainActivity#updateUi()}；
 * 其他值：每 1000ms 刷新仪表盘的奖励状态、线路列表标记与连接计时。
 */
public final class DashboardTicker implements Runnable {

    public final MainActivity activity;
    public final int kind;

    public DashboardTicker(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The task reposts itself, so the loop ends only when a guard returns before postDelayed. Kind
     * 0 stops once the activity is destroyed or finishing. Other kinds stop once dashboard is null
     * or the activity is destroyed.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                activity.updateUi();
                activity.handler.postDelayed(this, 5000L);
                break;
            }
            default: {
                if (activity.dashboard == null || activity.isDestroyed()) {
                    return;
                }
                activity.updateUi();
                RewardConfig w = activity.rewardConfig;
                if (w != null) {
                    boolean ing = w.rewardPending;
                    RewardPolicy policy = w.rewardPolicy;
                    // Whole seconds since rewardConfigAt, truncated by integer division: 2999 ms
                    // gives 2.
                    long total = (SystemClock.elapsedRealtime() - activity.rewardConfigAt) / 1000L;
                    // 剩余等待秒数：策略生效时按策略间隔计算，否则按配置间隔计算
                    int wait;
                    RewardPolicy activePolicy = policy != null && policy.enabled ? policy : null;
                    if (activePolicy != null) {
                        // A negative total counts as 0 here. For example, restRemaining = 60 and
                        // total = 45 give wait 15, and any total past restRemaining gives 0.
                        long left = activePolicy.restRemaining - (total < 0L ? 0L : total);
                        wait = (int) (left < 0L ? 0L : left);
                    } else {
                        // For example, rewardWaitSeconds = 30 and total = 10 give wait 20, and
                        // anything at or past 30 gives 0.
                        wait = (int) (w.rewardWaitSeconds - total);
                        if (wait < 0) {
                            wait = 0;
                        }
                    }
                    HomeView dash = activity.dashboard;
                    if (dash == null) {
                        // A null dashboard here always ends in an exception:
                        // throwUninitializedPropertyAccessException gets the field name, then throw
                        // null. dashboard is re-read and checked this way before each use below.
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    boolean enabled = w.enabled;
                    boolean ch = w.rewardReady;
                    boolean hasTimes = (w.rewardDailyLimit - w.rewardAdsUsed) > 0;
                    boolean noWait = wait == 0;
                    // canClaim is true only when all of these hold: enabled, rewardReady, either
                    // rewardDailyUnlimited or rewardDailyLimit > rewardAdsUsed, zero wait, and
                    // rewardPending not set.
                    dash.canClaim = enabled && ch && (w.rewardDailyUnlimited || hasTimes) && noWait && !ing;
                    dash.canSignIn = enabled && !w.checkedIn;
                    String text = "奖励通道准备中";
                    // Priority is rewardPending first, then rewardReady with a countdown,
                    // rewardDailyUnlimited, or the remaining count rewardDailyLimit - rewardAdsUsed
                    // clamped to 0. With neither rewardPending nor rewardReady set, the default
                    // text stays.
                    if (ing) {
                        text = "广告任务处理中，完成并通过核验后到账";
                    } else if (ch) {
                        if (wait > 0) {
                            text = wait + "秒后可再次领取";
                        } else if (w.rewardDailyUnlimited) {
                            text = "每日不限次数 · 完成任务领取";
                        } else {
                            int remain = w.rewardDailyLimit - w.rewardAdsUsed;
                            if (remain < 0) {
                                remain = 0;
                            }
                            text = StringFormat.joinNumber(remain, "今日还可领取 ", " 次");
                        }
                    }
                    dash.syncText.setText(text);
                    dash.updateWelfareButtons();

                    HomeView dashboard = activity.dashboard;
                    if (dashboard == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    dashboard.updateAccess(policy, total);
                    LineListAdapter la = activity.adapter;
                    if (la == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // 档位标记变化时刷新整个线路列表
                    boolean strongTier = policy != null && policy.isFullAccessActive(total);
                    // The range covers every row from 0 to visibleServers.size(), so the list is
                    // rebound only on a flip and not every second.
                    if (la.hasMemberAccess != strongTier) {
                        la.hasMemberAccess = strongTier;
                        la.notifyItemRangeChanged(0, la.visibleServers.size());
                    }
                    HomeView dashboard2 = activity.dashboard;
                    if (dashboard2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    int usedChains = w.publicMultiplier;
                    int totalChains = w.memberMultiplier;
                    List members = w.welfareSources;
                    boolean hasMember = false;
                    // hasMember becomes true on the first welfareSources entry whose tier equals
                    // "member". An empty list leaves it false.
                    if (!members.isEmpty()) {
                        Iterator pit = members.iterator();
                        while (true) {
                            if (!pit.hasNext()) {
                                break;
                            }
                            WelfareLineBilling item = (WelfareLineBilling) pit.next();
                            if (item.tier.equals("member")) {
                                hasMember = true;
                                break;
                            }
                        }
                    }
                    boolean strong = policy != null && policy.isFullAccessActive(total);
                    dashboard2.updateUsageText(usedChains, totalChains, hasMember, strong);

                    // Runs only while accountRefreshing is false. refreshAccount fires if
                    // unlockRemaining > 0 and remainingUnlockSeconds(total) == 0, if the
                    // nextDayAtMs - serverTimeMs threshold is crossed, if nextDayAtMs == 0 after
                    // 300 s, or if rewardPending is set after 30 s. This is checked every tick, so
                    // refreshAccount runs again on each tick while a condition holds.
                    if (!activity.accountRefreshing) {
                        long frz = policy != null ? policy.unlockRemaining : 0L;
                        boolean newlyAccessible = (frz > 0) && policy != null && policy.remainingUnlockSeconds(total) == 0;
                        long eg = w.nextDayAtMs;
                        long sv = eg - w.serverTimeMs;
                        // Clamping means serverTimeMs at or above nextDayAtMs gives a threshold of
                        // 0.
                        if (sv < 0) {
                            sv = 0;
                        }
                        // 毫秒向上取整为秒后比较
                        boolean p210crossed = (eg > 0) && total >= (sv / 1000 + ((sv % 1000 > 0L) ? 1 : 0));
                        boolean reach_egress = eg == 0 && total >= 300L;
                        boolean reach_ad = ing && total >= 30L;
                        if (newlyAccessible || p210crossed || reach_egress || reach_ad) {
                            activity.refreshAccount();
                        }
                    }
                }

                // 连接状态为 true 时累计并显示已连接时长
                if (activity.isConnected) {
                    // connectedSince == 0 means no start is recorded yet. The first connected tick
                    // stamps it, so the display starts at 00:00:00.
                    if (activity.connectedSince == 0L) {
                        activity.connectedSince = SystemClock.elapsedRealtime();
                    }
                    long sec = (SystemClock.elapsedRealtime() - activity.connectedSince) / 1000L;
                    // For example, sec = 3725 gives 01:02:05. Hours do not wrap at 24.
                    long h = sec / 3600L;
                    long m = (sec / 60L) % 60L;
                    long s = sec % 60L;
                    String tmStr = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{h, m, s}, 3));
                    HomeView dashboard3 = activity.dashboard;
                    if (dashboard3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                        throw null;
                    }
                    dashboard3.setElapsed(tmStr);

                    RewardConfig rewardConfig = activity.rewardConfig;
                    if (rewardConfig != null && rewardConfig.connection != null) {
                        HomeView dashboard4 = activity.dashboard;
                        if (dashboard4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                            throw null;
                        }
                        long remStr = Math.max(0L, rewardConfig.remainingSeconds
                                - (SystemClock.elapsedRealtime() - activity.rewardConfigAt) / 1000L * rewardConfig.connection.billingMultiplier) * 1000L;
                        dashboard4.setRemaining(remStr);
                    }
                }
                // This repost happens even when rewardConfig is null.
                activity.handler.postDelayed(this, 1000L);
                break;
            }
        }
    }
}
