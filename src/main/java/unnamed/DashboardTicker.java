package unnamed;

import android.os.SystemClock;

import com.belvetec.ang.ui.MainActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * MainActivity 的定时任务。
 *
 * <p>{@code kind == 0}：页面存活时每 5000ms 调用一次 {@link MainActivity#P()}；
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
     * 0 stops once the activity is destroyed or finishing. Other kinds stop once o0 is null or the
     * activity is destroyed.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                activity.P();
                activity.D0.postDelayed(this, 5000L);
                break;
            }
            default: {
                if (activity.o0 == null || activity.isDestroyed()) {
                    return;
                }
                activity.j0();
                RewardConfig w = activity.w0;
                if (w != null) {
                    boolean ing = w.s;
                    RewardPolicy policy = w.D;
                    // Whole seconds since C0, truncated by integer division: 2999 ms gives 2.
                    long total = (SystemClock.elapsedRealtime() - activity.C0) / 1000L;
                    // 剩余等待秒数：策略生效时按策略间隔计算，否则按配置间隔计算
                    int wait;
                    RewardPolicy activePolicy = policy != null && policy.a ? policy : null;
                    if (activePolicy != null) {
                        // A negative total counts as 0 here. For example, h = 60 and total = 45
                        // give wait 15, and any total past h gives 0.
                        long left = activePolicy.h - (total < 0L ? 0L : total);
                        wait = (int) (left < 0L ? 0L : left);
                    } else {
                        // For example, q = 30 and total = 10 give wait 20, and anything at or past
                        // 30 gives 0.
                        wait = (int) (w.q - total);
                        if (wait < 0) {
                            wait = 0;
                        }
                    }
                    DashboardController dash = activity.o0;
                    if (dash == null) {
                        // A null o0 here always ends in an exception: f0 gets the field name, then
                        // throw null. o0 is re-read and checked this way before each use below.
                        Intrinsics.f0("dashboard");
                        throw null;
                    }
                    boolean enabled = w.a;
                    boolean ch = w.r;
                    boolean hasTimes = (w.p - w.o) > 0;
                    boolean noWait = wait == 0;
                    // m0 is true only when all of these hold: a, r, either C or p > o, zero wait,
                    // and s not set.
                    dash.m0 = enabled && ch && (w.C || hasTimes) && noWait && !ing;
                    String text = "奖励通道准备中";
                    // Priority is s first, then r with a countdown, C, or the remaining count p -
                    // o clamped to 0. With neither s nor r set, the default text stays.
                    if (ing) {
                        text = "广告任务处理中，完成并通过核验后到账";
                    } else if (ch) {
                        if (wait > 0) {
                            text = wait + "秒后可再次领取";
                        } else if (w.C) {
                            text = "每日不限次数 · 完成任务领取";
                        } else {
                            int remain = w.p - w.o;
                            if (remain < 0) {
                                remain = 0;
                            }
                            text = StringFormat.k(remain, "今日还可领取 ", " 次");
                        }
                    }
                    dash.f0.setText(text);
                    dash.r();

                    DashboardController dashboard = activity.o0;
                    if (dashboard == null) {
                        Intrinsics.f0("dashboard");
                        throw null;
                    }
                    dashboard.a(policy, total);
                    LineListAdapter la = activity.L;
                    if (la == null) {
                        Intrinsics.f0("adapter");
                        throw null;
                    }
                    // 档位标记变化时刷新整个线路列表
                    boolean strongTier = policy != null && policy.a(total);
                    // The range covers every row from 0 to h.size(), so the list is rebound only
                    // on a flip and not every second.
                    if (la.x != strongTier) {
                        la.x = strongTier;
                        la.notifyItemRangeChanged(0, la.h.size());
                    }
                    DashboardController dashboard2 = activity.o0;
                    if (dashboard2 == null) {
                        Intrinsics.f0("dashboard");
                        throw null;
                    }
                    int usedChains = w.A;
                    int totalChains = w.B;
                    List members = w.z;
                    boolean hasMember = false;
                    // hasMember becomes true on the first z entry whose c equals "member". An
                    // empty list leaves it false.
                    if (!members.isEmpty()) {
                        Iterator pit = members.iterator();
                        while (true) {
                            if (!pit.hasNext()) {
                                break;
                            }
                            WelfareLineBilling item = (WelfareLineBilling) pit.next();
                            if (item.c.equals("member")) {
                                hasMember = true;
                                break;
                            }
                        }
                    }
                    boolean strong = policy != null && policy.a(total);
                    dashboard2.b(usedChains, totalChains, hasMember, strong);

                    ChainVisualizerEngine engine = activity.s0;
                    if (engine != null) {
                        boolean strong2 = policy != null && policy.b(total);
                        engine.g(wait, strong2);
                    }

                    // Runs only while U.d is false. b0 fires if i > 0 and c(total) == 0, if the E
                    // - b threshold is crossed, if E == 0 after 300 s, or if s is set after 30 s.
                    // This is checked every tick, so b0 runs again on each tick while a condition
                    // holds.
                    if (!activity.U.d) {
                        long frz = policy != null ? policy.i : 0L;
                        boolean newlyAccessible = (frz > 0) && policy != null && policy.c(total) == 0;
                        long eg = w.E;
                        long sv = eg - w.b;
                        // Clamping means b at or above E gives a threshold of 0.
                        if (sv < 0) {
                            sv = 0;
                        }
                        // 毫秒向上取整为秒后比较
                        boolean p210crossed = (eg > 0) && total >= (sv / 1000 + ((sv % 1000 > 0L) ? 1 : 0));
                        boolean reach_egress = eg == 0 && total >= 300L;
                        boolean reach_ad = ing && total >= 30L;
                        if (newlyAccessible || p210crossed || reach_egress || reach_ad) {
                            activity.b0();
                        }
                    }
                }

                // 连接状态为 true 时累计并显示已连接时长
                if (Intrinsics.c(activity.V().E().d(), Boolean.TRUE)) {
                    // B0 == 0 means no start is recorded yet. The first connected tick stamps it,
                    // so the display starts at 00:00:00.
                    if (activity.B0 == 0L) {
                        activity.B0 = SystemClock.elapsedRealtime();
                    }
                    long sec = (SystemClock.elapsedRealtime() - activity.B0) / 1000L;
                    // For example, sec = 3725 gives 01:02:05. Hours do not wrap at 24.
                    long h = sec / 3600L;
                    long m = (sec / 60L) % 60L;
                    long s = sec % 60L;
                    String tmStr = String.format("%02d:%02d:%02d", Arrays.copyOf(new Object[]{h, m, s}, 3));
                    DashboardController dashboard3 = activity.o0;
                    if (dashboard3 == null) {
                        Intrinsics.f0("dashboard");
                        throw null;
                    }
                    dashboard3.setElapsed(tmStr);

                    RewardConfig w2 = activity.w0;
                    if (w2 != null && w2.x != null) {
                        DashboardController dashboard4 = activity.o0;
                        if (dashboard4 == null) {
                            Intrinsics.f0("dashboard");
                            throw null;
                        }
                        String remStr = AdTimeUtils.N(w2, (SystemClock.elapsedRealtime() - activity.C0) / 1000L);
                        dashboard4.setRemaining(remStr);
                    }
                }
                // This repost happens even when w0 is null.
                activity.D0.postDelayed(this, 1000L);
                break;
            }
        }
    }
}
