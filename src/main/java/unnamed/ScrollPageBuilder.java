/*
 * Fills the scrolling column of one home-screen page with views that HomeView builds or already
 * holds. kind 1 lays out the welfare page: rounded cards for the balance, unlock progress, sign-in
 * streak and lucky wheel, then an invitation card, the sync text and the ad views. Any other kind
 * lays out the settings page as a list of action cards, each tied to a HomeEntry section key. Many
 * of the views added here are HomeView fields rather than new views, so this is meant to run once
 * for each HomeView.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;

/**
 * Builds a scrolling page of the home screen from the views HomeView holds. kind 1 is the welfare
 * page, kind 0 the settings page.
 */
public final class ScrollPageBuilder implements ViewInitializer {
    public final HomeView homeView;
    public final int kind;

    public ScrollPageBuilder(HomeView homeView, int kind) {
        this.homeView = homeView;
        this.kind = kind;
    }

    @Override
    public final void initialize(View content) {
        // The content view must be a LinearLayout, or the cast throws ClassCastException.
        LinearLayout column = (LinearLayout) content;
        HomeView view = this.homeView;
        if (this.kind == 1) {
            column.addView(view.createText(28, -15261381, "福利中心", true), view.bottomMarginParams());
            LinearLayout balance = view.createColumn();
            balance.setBackground(view.roundedBackground(-14866108, 20));
            // One 16 dp padding value is computed once and reused, so every card has the same
            // inset.
            int padding = view.dp(16);
            balance.setPadding(padding, padding, padding, padding);
            // These text views belong to HomeView and are only attached here. A second call would
            // add views that already have a parent, and Android's addView throws
            // IllegalStateException in that case.
            balance.addView(view.bigRemainingText);
            balance.addView(view.usageTimeText);
            balance.addView(view.usageRuleText);
            // The exchange of coins for time (the redeem sheet), and the coin and time records (收支记录), beside the balance they make up.
            balance.addView(view.createButton(new ActionDispatcher(view, 0), "去兑换", false), new LinearLayout.LayoutParams(-2, view.dp(46)));
            // -2 is WRAP_CONTENT, so the button is as wide as its label and 46 dp tall.
            balance.addView(view.createButton(new ActionDispatcher(view, 2), "收支记录", true), new LinearLayout.LayoutParams(-2, view.dp(46)));
            column.addView(balance, view.bottomMarginParams());
            // unlockRow is HomeView's own row and is styled and filled here, not created, so other
            // HomeView code can keep updating it.
            LinearLayout unlock = view.unlockRow;
            unlock.setBackground(view.roundedBackground(-1, 16));
            unlock.setPadding(padding, padding, padding, padding);
            unlock.addView(view.unlockTitleText);
            unlock.addView(view.unlockHintText);
            // The progress bar spans the full card width (-1 is MATCH_PARENT) and is 5 dp tall.
            unlock.addView(view.unlockProgress, new LinearLayout.LayoutParams(-1, view.dp(5)));
            unlock.addView(view.adRewardRow);
            column.addView(unlock, view.bottomMarginParams());
            LinearLayout signIn = view.createColumn();
            signIn.setBackground(view.roundedBackground(-1, 16));
            signIn.setPadding(padding, padding, padding, padding);
            signIn.addView(view.streakTitleText);
            signIn.addView(view.streakText);
            signIn.addView(view.signInHintText);
            signIn.addView(view.signInAdView);
            // The sign-in and claim buttons both have width 0 and weight 1, so they split the row
            // evenly. The claim button adds a 10 dp start margin as the gap between them.
            view.signInRow.addView(view.signInButton, new LinearLayout.LayoutParams(0, view.dp(46), 1.0f));
            LinearLayout.LayoutParams claimParams = new LinearLayout.LayoutParams(0, view.dp(46), 1.0f);
            claimParams.setMarginStart(view.dp(10));
            view.signInRow.addView(view.claimButton, claimParams);
            signIn.addView(view.signInRow);
            column.addView(signIn, view.bottomMarginParams());
            LinearLayout wheel = view.createColumn();
            wheel.setBackground(view.roundedBackground(-1, 16));
            wheel.setPadding(padding, padding, padding, padding);
            wheel.addView(view.freeChanceText);
            wheel.addView(view.luckyWheelButton, new LinearLayout.LayoutParams(-1, view.dp(46)));
            column.addView(wheel, view.bottomMarginParams());
            // Invitations: the invitee enters the code here, as the share text says.
            column.addView(view.createActionCard(R.drawable.ic_rocket_welfare, "邀请好友", "邀请奖励 · 填写邀请码", new ActionDispatcher(view, 1)), view.bottomMarginParams());
            // The sync text and both ad views go directly into the column, not into a card, so
            // they get no background or padding from this method.
            column.addView(view.syncText, view.bottomMarginParams());
            column.addView(view.nativeAdView, view.bottomMarginParams());
            column.addView(view.bannerAdView, view.bottomMarginParams());
        } else {
            column.addView(view.createText(28, -15261381, "设置", true), view.bottomMarginParams());
            addEntry(column, R.drawable.ic_rocket_settings, "连接设置", "模式、DNS 与端口", "connection");
            addEntry(column, R.drawable.ic_rocket_lines, "路由规则", "分流与规则集", "routing");
            addEntry(column, R.drawable.ic_rocket_lines, "服务器", "导入剪贴板、添加服务器", "servers");
            addEntry(column, R.drawable.ic_rocket_rocket, "分应用代理", "选择走代理的应用", "apps");
            addEntry(column, R.drawable.ic_rocket_lines, "订阅管理", "订阅列表与自动更新", "subscriptions");
            addEntry(column, R.drawable.ic_rocket_settings, "资源文件", "geo 与自定义资源文件", "assets");
            addEntry(column, R.drawable.ic_rocket_premium, "备份与恢复", "本地与 WebDAV 备份", "backup");
            addEntry(column, R.drawable.ic_rocket_speed, "网络诊断", "线路测速与连接日志", "diagnostics");
            addEntry(column, R.drawable.ic_rocket_welfare, "邀请好友", "邀请奖励", "invitations");
            addEntry(column, R.drawable.ic_rocket_next, "消息通知", "公告与消息", "messages");
            addEntry(column, R.drawable.ic_rocket_lines, "官方群组", "加入用户交流群", "groups");
            addEntry(column, R.drawable.ic_rocket_rocket, "更多应用", "推荐的应用", "more_apps");
            addEntry(column, R.drawable.ic_rocket_privacy, "隐私政策", "查看隐私政策", "privacy");
            addEntry(column, R.drawable.ic_rocket_premium, "关于", "版本与开源许可", "about");
        }
    }

    /**
     * Adds one settings card. A click runs SwitchTask kind 23 on HomeView with a HomeEntry for the
     * section key. These keys are the only thing that tells the cards apart when they are clicked.
     */
    private void addEntry(LinearLayout column, int icon, String title, String subtitle, String section) {
        column.addView(this.homeView.createActionCard(icon, title, subtitle, new SwitchTask(23, this.homeView, new HomeEntry(section))::invoke),
                this.homeView.bottomMarginParams());
    }
}
