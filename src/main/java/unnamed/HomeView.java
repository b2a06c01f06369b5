/*
 * Builds and drives the main screen of a VPN client as one FrameLayout: a root column holds a page
 * container and a bottom navigation bar, and a full-screen splash layer sits on top of it. The
 * constructor first creates every widget into final fields, then arranges them into four pages:
 * the connect page, the line-list page and two pages filled by ScrollPageBuilder. Callers push
 * state by setting the public flags (connected, connecting, loaded, vpnState, vpnBusy, multiplier
 * and the others) and then calling the matching update method, which reads those flags and
 * rewrites texts, colors, visibility and enablement. Clicks go either straight to
 * MainNavigationHandler through function references or to dispatcher objects built with this view
 * and a numeric code. Getters hand the ad slots, node list and status views to outside code, which
 * fills them.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.belvetec.ang.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.TintTypedArray;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The whole screen is built in code with no layout XML. Sizes pass through dp(), colors are packed
 * ARGB ints, and layout sizes -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
 */
public final class HomeView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Target of the connect, testNodes and refreshNodes function references bound in the
     * constructor.
     */
    public final MainNavigationHandler viewModel;
    /**
     * Page roots in display order: home, lines, then the two ScrollPageBuilder pages. The
     * constructor adds them to pageContainer in this order and makes only index 0 visible.
     * selectTab maps indices 0–3 to menu ids 101–104 in the same order.
     */
    public final ArrayList<View> pages = new ArrayList<>();
    /**
     * Added to this FrameLayout after the root column, so it draws over everything when made
     * visible. It starts GONE.
     */
    public final FrameLayout splashView;
    public final FrameLayout pageContainer;
    public final BottomNavigationView bottomNav;
    public final TextView statusText;
    public final TextView nodeStatusText;
    public final TextView detailText;
    public final TextView elapsedValueText;
    public final TextView uploadSpeedText;
    public final TextView downloadSpeedText;
    public final MaterialButton connectButton;
    public final FrameLayout connectRing;
    public final RecyclerView nodeList;
    public final LinearLayout retryRow;
    public final ImageButton testButton;
    public final ImageButton refreshButton;
    public final TextView selectLineTitle;
    public final TextView advancedBadge;
    public final TextView selectLineHint;
    public final TextView remainingText;
    public final TextView freeAccessNote;
    public final TextView bigRemainingText;
    public final TextView usageTimeText;
    public final TextView usageRuleText;
    public final TextView unlockTitleText;
    public final TextView unlockHintText;
    public final LinearProgressIndicator unlockProgress;
    public final LinearLayout unlockRow;
    public final LinearLayout adRewardRow;
    public final TextView syncText;
    public final MaterialButton claimButton;
    public final LinearLayout usageBox;
    public final LinearLayout signInRow;
    public final MaterialButton signInButton;
    public final MaterialButton luckyWheelButton;
    public final FrameLayout nativeAdView;
    public final FrameLayout bannerAdView;
    public final FrameLayout homeBannerAdView;
    public final LinearLayout operationsPromoView;
    public final AdSlotView signInAdView;
    public final TextView signInHintText;
    public final TextView streakText;
    public final TextView freeChanceText;
    public final TextView adBadge;
    public final LinearProgressIndicator progressBar;
    public final TextView elapsedText;
    public final TextView streakTitleText;
    /**
     * Key of the reward state the tier buttons in adRewardRow were last built for. updateAccess
     * rebuilds those buttons only when its freshly built key differs from this one.
     */
    public String lastAdStateKey = "";
    /**
     * Connection flags read by updateConnectionStatus. connected also gates setElapsed and
     * setTraffic. None of the update methods write these flags, so callers must set them before
     * calling.
     */
    public boolean connected;
    public boolean connecting;
    public boolean loaded;
    /**
     * Result of the post-connect web check. A null value is shown the same as the IDLE and
     * CHECKING phases.
     */
    public VpnCheckStatus vpnState;
    /**
     * While either flag is true, updateNodeButtons disables the speed-test and refresh buttons.
     */
    public boolean starting;
    public boolean stopping;
    /**
     * Read only by updateWelfareButtons, together with vpnBusy and adUnlocked.
     */
    public boolean canClaim;
    /**
     * Written by updateAccess from the RewardPolicy. setRemaining reads freeAccess, and
     * updateWelfareButtons reads adUnlocked.
     */
    public boolean adUnlocked;
    public boolean freeAccess;
    public boolean canSignIn;
    /**
     * When true, the sign-in, claim, lucky-wheel and tier buttons are disabled. It is part of the
     * reward key, so changing it forces the tier buttons to be rebuilt.
     */
    public boolean vpnBusy;
    public boolean speedTestRunning;
    /**
     * Optional panel. updateAccess hides it while ad-free access is active and skips it when it is
     * null.
     */
    public LinearLayout unlockLayout;
    /**
     * Last value given to setRemaining. updateAccess passes it back in so the balance text is
     * redrawn after freeAccess changes.
     */
    public long remainingMillis;
    /**
     * Deduction rate of the current line. null shows a dash, 0 shows no deduction, and 1 to 30
     * divides the balance. Any other value fails the requirement check in setRemaining.
     */
    public Integer multiplier;
    public int selectedTab;

    /**
     * Order matters here. Every final widget is created before any layout code, so the
     * page-building code below and the ScrollPageBuilder instances can reach them.
     * updateWelfareButtons runs last to give the welfare buttons their first enabled state.
     */
    public HomeView(MainActivity activity, MainNavigationHandler viewModel) {
        super(activity);
        this.viewModel = viewModel;
        statusText = createText(23, -15261381, "正在准备", true);
        nodeStatusText = createText(12, -10129014, "正在载入线路", false);
        // Clicking this button calls viewModel.connect() through the function reference. The empty
        // label leaves only the icon visible.
        connectButton = createButton(new FunctionReference(0, viewModel, MainNavigationHandler.class, "connect", "connect()V", 0, 6), "", false);
        testButton = createIconButton(com.benben.tuopeng.rocket.R.drawable.ic_rocket_speed, "测速", new FunctionReference(0, viewModel, MainNavigationHandler.class, "testNodes", "testNodes()V", 0, 8));
        refreshButton = createIconButton(com.benben.tuopeng.rocket.R.drawable.ic_rocket_refresh, "更新线路", new FunctionReference(0, viewModel, MainNavigationHandler.class, "refreshNodes", "refreshNodes()V", 0, 7));
        connectRing = new FrameLayout(activity);
        elapsedText = createText(12, -10333219, "", true);
        // Progress bar inside usageBox on the lines page. Its maximum is fixed at 100 here.
        progressBar = new LinearProgressIndicator(activity);
        progressBar.setMax(100);
        progressBar.setTrackThickness(dp(4));
        progressBar.setTrackCornerRadius(dp(2));
        progressBar.setTrackColor(-1185025);
        progressBar.setIndicatorColor(-10333219);
        // Usage panel of the lines page. It starts hidden, and nothing in this class makes it
        // visible.
        usageBox = createColumn();
        usageBox.setVisibility(View.GONE);
        splashView = new FrameLayout(activity);
        splashView.setVisibility(View.GONE);
        nativeAdView = new FrameLayout(activity);
        nativeAdView.setVisibility(View.GONE);
        bannerAdView = new FrameLayout(activity);
        bannerAdView.setVisibility(View.GONE);
        homeBannerAdView = new FrameLayout(activity);
        homeBannerAdView.setVisibility(View.GONE);
        operationsPromoView = new LinearLayout(activity);
        operationsPromoView.setOrientation(LinearLayout.VERTICAL);
        operationsPromoView.setVisibility(View.GONE);
        // Header badge on the home page. It is focusable and clickable, and clicks go to
        // HomeViewClickListener with code 2.
        adBadge = createText(11, -10333219, "消息", true);
        adBadge.setPadding(dp(10), dp(8), dp(10), dp(8));
        adBadge.setBackground(roundedBackground(-1185025, 20));
        adBadge.setFocusable(true);
        // The click is handled by HomeViewClickListener with code 2.
        adBadge.setOnClickListener(new HomeViewClickListener(this, 2));
        pageContainer = new FrameLayout(activity);
        detailText = createText(14, -10129014, "轻点开启安全连接", false);
        retryRow = createRow();
        retryRow.setGravity(Gravity.CENTER);
        retryRow.setVisibility(View.GONE);
        elapsedValueText = createText(12, -10129014, "尚未连接", false);
        selectLineTitle = createText(16, -15261381, "选择一条线路", true);
        advancedBadge = createText(10, -6527723, "高级", true);
        advancedBadge.setPadding(dp(7), dp(4), dp(7), dp(4));
        advancedBadge.setBackground(roundedBackground(-3624, 6));
        advancedBadge.setVisibility(View.GONE);
        selectLineHint = createText(12, -10129014, "在公共线路中选择适合你的连接", false);
        // Headline balance on the home page's dark card. setRemaining rewrites it.
        remainingText = createText(28, -1, "—", true);
        freeAccessNote = createText(11, -4602916, "连接成功后计时，断开即暂停", false);
        uploadSpeedText = createText(14, -15261381, "—", true);
        downloadSpeedText = createText(14, -15261381, "—", true);
        bigRemainingText = createText(38, -1, "—", true);
        usageTimeText = createText(12, -4273956, "可用时长 —", false);
        usageRuleText = createText(12, -10129014, "正在同步线路计费规则…", false);
        // unlockRow starts hidden. updateAccess shows it when reward data exists and either the
        // feature is enabled or some access is active.
        unlockRow = createColumn();
        unlockRow.setVisibility(View.GONE);
        unlockTitleText = createText(19, -15261381, "解锁全功能", true);
        unlockHintText = createText(12, -10129014, "", false);
        unlockProgress = new LinearProgressIndicator(activity);
        unlockProgress.setTrackThickness(dp(5));
        unlockProgress.setTrackCornerRadius(dp(3));
        unlockProgress.setTrackColor(-1185025);
        unlockProgress.setIndicatorColor(-10333219);
        adRewardRow = createColumn();
        syncText = createText(12, -10129014, "正在同步本机福利…", false);
        signInRow = new LinearLayout(activity);
        signInRow.setOrientation(LinearLayout.HORIZONTAL);
        // The three welfare buttons dispatch codes 6, 7 and 8 through ActionDispatcher. Their
        // enabled state comes from updateWelfareButtons.
        signInButton = createButton(new ActionDispatcher(this, 6), "签到领取", false);
        claimButton = createButton(new ActionDispatcher(this, 7), "领取", true);
        luckyWheelButton = createButton(new ActionDispatcher(this, 8), "进入幸运转盘", false);
        signInAdView = new AdSlotView(activity);
        signInHintText = createText(12, -10129014, "按提示完成任务，平台验奖后到账", false);
        streakText = createText(15, -6527723, "—", true);
        freeChanceText = createText(12, -10129014, "每天都有免费机会", false);
        streakTitleText = createText(17, -15261381, "连续签到", true);
        nodeList = new RecyclerView(activity);
        // pageContainer gets height 0 with weight 1, so it takes all the height left after the
        // 76dp navigation bar, which is added below it later.
        setBackgroundColor(-723205);
        final LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new FrameLayout.LayoutParams(-1, -1));
        root.addView(pageContainer, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        // ── 主页 ──
        final LinearLayout homePage = createColumn();
        // fillViewport lets short content still stretch to the full page height.
        ScrollView homeScroll = new ScrollView(getContext());
        homeScroll.setFillViewport(true);
        homeScroll.setVerticalScrollBarEnabled(false);
        LinearLayout homeContent = createColumn();
        homeContent.setPadding(dp(20), dp(22), dp(20), dp(24));
        final LinearLayout header = createRow();
        ImageView logo = new ImageView(getContext());
        logo.setImageResource(com.benben.tuopeng.rocket.R.drawable.rocket_brand_logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setPadding(dp(3), dp(3), dp(3), dp(3));
        logo.setBackground(roundedBackground(-1, 10));
        logo.setClipToOutline(true);
        // The value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the decorative
        // logo.
        logo.setImportantForAccessibility(2);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        logoParams.setMarginEnd(dp(10));
        header.addView(logo, logoParams);
        LinearLayout titleColumn = createColumn();
        // The title text comes from the app_name string resource.
        String appName = titleColumn.getContext().getString(com.benben.tuopeng.rocket.R.string.app_name);
        titleColumn.addView(createText(21, -15261381, appName, true));
        TextView slogan = createText(11, -10129014, "连接世界，轻松一点", false);
        slogan.setPadding(0, dp(3), 0, 0);
        titleColumn.addView(slogan);
        // Width 0 with weight 1 lets the title column take the free width, which pushes adBadge to
        // the end of the row.
        header.addView(titleColumn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        header.addView(adBadge);
        homeContent.addView(header);
        LinearLayout.LayoutParams promoParams = new LinearLayout.LayoutParams(-1, -2);
        promoParams.topMargin = dp(12);
        homeContent.addView(operationsPromoView, promoParams);
        FrameLayout connectFrame = new FrameLayout(getContext());
        connectFrame.setPadding(0, dp(12), 0, dp(8));
        // Starting ring: oval shape (1), transparent fill and a 1dp stroke. updateConnectionStatus
        // replaces it with a ring in the current status color.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        ring.setStroke(dp(1), 610423773);
        connectRing.setBackground(ring);
        // The radius of 76dp is more than half of the 132dp side set below, so the corners meet
        // and the button is drawn round.
        connectButton.setCornerRadius(dp(76));
        connectButton.setBackgroundTintList(ColorStateList.valueOf(-1));
        connectButton.setIcon(connectButton.getContext().getDrawable(com.benben.tuopeng.rocket.R.drawable.ic_rocket_connect));
        connectButton.setIconTint(ColorStateList.valueOf(-10333219));
        connectButton.setIconSize(dp(44));
        connectButton.setIconGravity(2);
        connectButton.setIconPadding(0);
        // With zero insets, the drawn button fills the whole 132dp square instead of shrinking
        // inside it.
        connectButton.setInsetTop(0);
        connectButton.setInsetBottom(0);
        connectButton.setPadding(0, 0, 0, 0);
        connectButton.setContentDescription("连接 VPN");
        connectButton.setStrokeColor(ColorStateList.valueOf(-1513995));
        connectButton.setStrokeWidth(dp(1));
        connectButton.setRippleColor(ColorStateList.valueOf(576869341));
        connectButton.setElevation(dp(3));
        // The value 17 is Gravity.CENTER. The 132dp button sits centred in the 178dp ring, leaving
        // a 23dp gap on each side. The ring sits centred in connectFrame, which is 198dp tall:
        // 178dp plus 12dp top and 8dp bottom padding.
        connectRing.addView(connectButton, new FrameLayout.LayoutParams(dp(132), dp(132), 17));
        connectFrame.addView(connectRing, new FrameLayout.LayoutParams(dp(178), dp(178), 17));
        homeContent.addView(connectFrame, new LinearLayout.LayoutParams(-1, dp(198)));
        final TextView status = statusText;
        status.setGravity(Gravity.CENTER);
        final TextView detail = detailText;
        detail.setGravity(Gravity.CENTER);
        // The value 1 is a polite live region, so screen readers announce status text changes
        // without interrupting other speech.
        status.setAccessibilityLiveRegion(1);
        detail.setMaxLines(3);
        detail.setEllipsize(TextUtils.TruncateAt.END);
        detail.setLineSpacing(dp(2), 1.0f);
        homeContent.addView(status);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-1, -2);
        detailParams.topMargin = dp(6);
        detailParams.bottomMargin = dp(10);
        homeContent.addView(detail, detailParams);
        // The recheck and switch-line buttons (codes 3 and 4) share retryRow.
        // updateConnectionStatus shows that row only when the status asks for a retry.
        MaterialButton recheckButton = createButton(new ActionDispatcher(this, 3), "重新检测", true);
        recheckButton.setBackgroundTintList(ColorStateList.valueOf(0));
        recheckButton.setIconResource(com.benben.tuopeng.rocket.R.drawable.ic_rocket_refresh);
        recheckButton.setIconTint(ColorStateList.valueOf(-10333219));
        recheckButton.setIconSize(dp(17));
        recheckButton.setIconPadding(dp(6));
        retryRow.addView(recheckButton, new LinearLayout.LayoutParams(dp(120), dp(44)));
        MaterialButton switchLineButton = createButton(new ActionDispatcher(this, 4), "切换线路", true);
        switchLineButton.setBackgroundTintList(ColorStateList.valueOf(0));
        switchLineButton.setIconResource(com.benben.tuopeng.rocket.R.drawable.ic_rocket_lines);
        switchLineButton.setIconTint(ColorStateList.valueOf(-10333219));
        switchLineButton.setIconSize(dp(17));
        switchLineButton.setIconPadding(dp(6));
        LinearLayout.LayoutParams switchLineParams = new LinearLayout.LayoutParams(dp(120), dp(44));
        switchLineParams.setMarginStart(dp(8));
        retryRow.addView(switchLineButton, switchLineParams);
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(-1, -2);
        retryParams.bottomMargin = dp(4);
        homeContent.addView(retryRow, retryParams);
        LinearLayout statsColumn = createColumn();
        elapsedValueText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams elapsedParams = new LinearLayout.LayoutParams(-1, -2);
        elapsedParams.bottomMargin = dp(10);
        statsColumn.addView(elapsedValueText, elapsedParams);
        LinearLayout speedRow = createRow();
        // Builds two equal-width cells, each with a caption over a value. The value views are the
        // upload and download fields, so setTraffic updates them in place.
        for (Pair item : (List<Pair>) CollectionsKt.listOf(
                new Pair[]{new Pair("上传速度", uploadSpeedText), new Pair("下载速度", downloadSpeedText)})) {
            final String key = (String) item.getFirst();
            final TextView value = (TextView) item.getSecond();
            LinearLayout speedCell = createColumn();
            speedCell.setGravity(Gravity.CENTER);
            speedCell.setPadding(dp(6), 0, dp(6), 0);
            TextView keyView = createText(11, -10129014, key, false);
            keyView.setGravity(Gravity.CENTER);
            speedCell.addView(keyView, new LinearLayout.LayoutParams(-1, -2));
            value.setGravity(Gravity.CENTER);
            value.setMaxLines(1);
            // Autosizes from 10 to 14 in steps of 1. Unit 2 is sp, so a long speed string shrinks
            // to stay on one line.
            value.setAutoSizeTextTypeUniformWithConfiguration(10, 14, 1, 2);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, -2);
            valueParams.topMargin = dp(4);
            speedCell.addView(value, valueParams);
            speedRow.addView(speedCell, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        statsColumn.addView(speedRow, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams statsParams = new LinearLayout.LayoutParams(-1, -2);
        statsParams.bottomMargin = dp(14);
        homeContent.addView(statsColumn, statsParams);
        // Tapping the line card goes to HomeViewClickListener with code 1.
        final LinearLayout lineCard = createRow();
        lineCard.setBackground(roundedBackground(-1, 20));
        int i2 = dp(16);
        lineCard.setPadding(i2, i2, i2, i2);
        lineCard.setMinimumHeight(dp(82));
        lineCard.setOnClickListener(new HomeViewClickListener(this, 1));
        lineCard.setContentDescription("选择线路");
        lineCard.addView(createIconBadge(com.benben.tuopeng.rocket.R.drawable.ic_rocket_lines));
        LinearLayout lineText = createColumn();
        LinearLayout lineTitleRow = createRow();
        lineTitleRow.addView(selectLineTitle, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(-2, -2);
        badgeParams.setMarginStart(dp(7));
        badgeParams.setMarginEnd(dp(6));
        lineTitleRow.addView(advancedBadge, badgeParams);
        lineText.addView(lineTitleRow);
        selectLineHint.setPadding(0, dp(6), 0, 0);
        lineText.addView(selectLineHint);
        LinearLayout.LayoutParams lineTextParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        lineTextParams.setMarginStart(dp(12));
        lineCard.addView(lineText, lineTextParams);
        lineCard.addView(createIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_next, -10129014, 20));
        // bottomMarginParams returns a new params object on every call, so each card gets its own
        // 13dp bottom margin.
        homeContent.addView(lineCard, bottomMarginParams());
        final LinearLayout balanceCard = createRow();
        balanceCard.setBackground(roundedBackground(-14866108, 20));
        int balancePadding = dp(16);
        balanceCard.setPadding(balancePadding, balancePadding, balancePadding, balancePadding);
        balanceCard.setMinimumHeight(dp(103));
        LinearLayout balanceText = createColumn();
        balanceText.addView(createText(12, -4273956, "当前线路可用时长", false));
        balanceText.addView(remainingText);
        balanceText.addView(freeAccessNote);
        balanceCard.addView(balanceText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Exchange button, dispatch code 5, fixed at 88 by 46dp at the end of the balance card.
        balanceCard.addView(createButton(new ActionDispatcher(this, 5), "去兑换", false), new LinearLayout.LayoutParams(dp(88), dp(46)));
        homeContent.addView(balanceCard, bottomMarginParams());
        final LinearLayout hintRow = createRow();
        hintRow.setPadding(dp(5), dp(12), dp(5), dp(10));
        hintRow.addView(createIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_privacy, -10333219, 20));
        TextView hintText = createText(12, -10129014, "本机凭据 · 无需注册 · 自由选线", false);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-2, -2);
        hintParams.setMarginStart(dp(8));
        hintRow.addView(hintText, hintParams);
        homeContent.addView(hintRow);
        homeScroll.addView(homeContent);
        // The scroll view takes the weighted height and the banner slot is added after it. The
        // banner therefore stays pinned below the scrolling content instead of scrolling with it.
        homePage.addView(homeScroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout.LayoutParams homeBannerParams = new LinearLayout.LayoutParams(-1, -2);
        homeBannerParams.setMarginStart(dp(20));
        homeBannerParams.setMarginEnd(dp(20));
        homeBannerParams.bottomMargin = dp(10);
        homePage.addView(homeBannerAdView, homeBannerParams);
        pages.add(homePage);

        // ── 线路页 ──
        final LinearLayout linesPage = createColumn();
        // There is no bottom padding, so the node list can reach the page edge. The list's own
        // 16dp bottom padding, with clipToPadding off, leaves room after the last row while rows
        // still scroll through that area.
        linesPage.setPadding(dp(20), dp(22), dp(20), 0);
        LinearLayout linesHeader = createRow();
        TextView linesTitle = createText(28, -15261381, "全球线路", true);
        linesTitle.setGravity(Gravity.CENTER_VERTICAL);
        linesTitle.setMaxLines(1);
        linesTitle.setAutoSizeTextTypeUniformWithConfiguration(18, 28, 1, 2);
        linesHeader.addView(linesTitle, new LinearLayout.LayoutParams(0, dp(48), 1.0f));
        LinearLayout.LayoutParams testParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        testParams.setMarginStart(dp(10));
        linesHeader.addView(testButton, testParams);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        refreshParams.setMarginStart(dp(8));
        linesHeader.addView(refreshButton, refreshParams);
        linesPage.addView(linesHeader, new LinearLayout.LayoutParams(-1, -2));
        TextView linesNote = createText(12, -10129014, "线路连通性因地区和运营商而异。建议连接前先测速，优先选择可达、低延迟的线路，实际体验以连接使用为准。", false);
        linesNote.setLineSpacing(dp(3), 1.0f);
        LinearLayout.LayoutParams linesNoteParams = new LinearLayout.LayoutParams(-1, -2);
        linesNoteParams.topMargin = dp(7);
        linesPage.addView(linesNote, linesNoteParams);
        EditText searchField = new EditText(linesPage.getContext());
        searchField.setHint("搜索国家、地区或线路");
        searchField.setTextSize(14.0f);
        searchField.setTextColor(-15261381);
        searchField.setHintTextColor(-10129014);
        searchField.setSingleLine(true);
        searchField.setBackground(roundedBackground(-1, 14));
        searchField.setPadding(dp(16), 0, dp(16), 0);
        searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(com.benben.tuopeng.rocket.R.drawable.ic_rocket_search, 0, 0, 0);
        // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so only
        // the start search icon is tinted. firstOrNull yields null if no start drawable was set.
        final Drawable icon = (Drawable) ArraysKt.firstOrNull(searchField.getCompoundDrawablesRelative());
        if (icon != null) {
            icon.setTint(-10129014);
        }
        searchField.setCompoundDrawablePadding(dp(9));
        // Each edit of the search text is reported to ContentWatcher with code 2.
        searchField.addTextChangedListener(new ContentWatcher(this, 2));
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(-1, dp(50));
        searchParams.topMargin = dp(12);
        linesPage.addView(searchField, searchParams);
        int i = dp(14);
        usageBox.setPadding(i, i, i, i);
        usageBox.setBackground(roundedBackground(-1, 14));
        usageBox.addView(elapsedText, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, dp(4));
        progressParams.topMargin = dp(10);
        usageBox.addView(progressBar, progressParams);
        LinearLayout.LayoutParams usageBoxParams = new LinearLayout.LayoutParams(-1, -2);
        usageBoxParams.topMargin = dp(12);
        linesPage.addView(usageBox, usageBoxParams);
        LinearLayout.LayoutParams nodeStatusParams = new LinearLayout.LayoutParams(-1, -2);
        nodeStatusParams.topMargin = dp(12);
        nodeStatusParams.bottomMargin = dp(12);
        linesPage.addView(nodeStatusText, nodeStatusParams);
        // The list is laid out vertically and takes the remaining page height through weight. Its
        // adapter arrives through setAdapter.
        nodeList.setLayoutManager(new LinearLayoutManager(linesPage.getContext()));
        nodeList.setClipToPadding(false);
        nodeList.setPadding(0, 0, 0, dp(16));
        linesPage.addView(nodeList, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        pages.add(linesPage);

        // Page index 2 is built with ScrollPageBuilder code 1 and index 3 with code 0, so the
        // codes run opposite to the page order.
        pages.add(createScrollPage(new ScrollPageBuilder(this, 1)));

        pages.add(createScrollPage(new ScrollPageBuilder(this, 0)));

        // Only the first page is visible at start.
        int i4 = 0;
        for (View page : pages) {
            int next = i4 + 1;
            // Guards the running index against int overflow past Integer.MAX_VALUE. With four
            // pages this branch cannot be taken.
            if (i4 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            pageContainer.addView(page, new FrameLayout.LayoutParams(-1, -1));
            page.setVisibility(i4 == 0 ? View.VISIBLE : View.GONE);
            i4 = next;
        }
        BottomNavigationView navView = new BottomNavigationView(activity);
        // Reads the BottomNavigationView styleable from the current theme through its default
        // style attribute and style. Attribute indexes 2 and 0 feed horizontal translation and
        // minimum height, and the array is recycled right after. The horizontal translation value
        // read here is replaced by the explicit false set further down.
        TintTypedArray styledAttributes = ThemeEnforcement.obtainTintedStyledAttributes(navView.getContext(), null,
                com.benben.tuopeng.rocket.R.styleable.BottomNavigationView, com.benben.tuopeng.rocket.R.attr.bottomNavigationStyle,
                com.benben.tuopeng.rocket.R.style.Widget_Design_BottomNavigationView);
        TypedArray typedArray = styledAttributes.getWrappedTypeArray();
        navView.setItemHorizontalTranslationEnabled(typedArray.getBoolean(2, true));
        if (typedArray.hasValue(0)) {
            navView.setMinimumHeight(typedArray.getDimensionPixelSize(0, 0));
        }
        styledAttributes.recycle();
        // The bar pads itself by the bottom inset and, by layout direction, the start and end insets.
        ViewUtils.doOnApplyWindowInsets(navView, (view, insets, padding) -> {
            boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            padding.bottom += insets.getSystemWindowInsetBottom();
            padding.start += rtl ? insets.getSystemWindowInsetRight() : insets.getSystemWindowInsetLeft();
            padding.end += rtl ? insets.getSystemWindowInsetLeft() : insets.getSystemWindowInsetRight();
            padding.applyToView(view);
            return insets;
        });
        navView.setBackgroundColor(-1);
        navView.setElevation(dp(6));
        navView.setLabelVisibilityMode(1);
        // ColorStateList takes the first entry whose states match. Checked is listed first and the
        // empty set last as the catch-all; in the other order, every item would get the unchecked
        // color.
        final int[][] states = new int[][]{{android.R.attr.state_checked}, new int[0]};
        navView.setItemIconTintList(new ColorStateList(states, new int[]{-10333219, -10129014}));
        // Labels reuse the icon tint list, so each label changes color together with its icon.
        navView.setItemTextColor(navView.getItemIconTintList());
        navView.setItemActiveIndicatorColor(ColorStateList.valueOf(-1185025));
        navView.setItemActiveIndicatorEnabled(true);
        navView.setItemActiveIndicatorWidth(dp(44));
        navView.setItemActiveIndicatorHeight(dp(30));
        RoundedCornerTreatment topLeftCorner = new RoundedCornerTreatment();
        RoundedCornerTreatment topRightCorner = new RoundedCornerTreatment();
        RoundedCornerTreatment bottomRightCorner = new RoundedCornerTreatment();
        RoundedCornerTreatment bottomLeftCorner = new RoundedCornerTreatment();
        EdgeTreatment topEdge = new EdgeTreatment();
        EdgeTreatment rightEdge = new EdgeTreatment();
        EdgeTreatment bottomEdge = new EdgeTreatment();
        EdgeTreatment leftEdge = new EdgeTreatment();
        // The 15dp radius is half of the 30dp indicator height set above, so the 44 by 30dp active
        // indicator is drawn as a pill.
        float cornerRadius = dp(15);
        AbsoluteCornerSize topLeftSize = new AbsoluteCornerSize(cornerRadius);
        AbsoluteCornerSize topRightSize = new AbsoluteCornerSize(cornerRadius);
        AbsoluteCornerSize bottomRightSize = new AbsoluteCornerSize(cornerRadius);
        AbsoluteCornerSize bottomLeftSize = new AbsoluteCornerSize(cornerRadius);
        ShapeAppearanceModel.Builder indicatorShape = ShapeAppearanceModel.builder();
        indicatorShape.setTopLeftCorner(topLeftCorner);
        indicatorShape.setTopRightCorner(topRightCorner);
        indicatorShape.setBottomRightCorner(bottomRightCorner);
        indicatorShape.setBottomLeftCorner(bottomLeftCorner);
        indicatorShape.setTopLeftCornerSize(topLeftSize);
        indicatorShape.setTopRightCornerSize(topRightSize);
        indicatorShape.setBottomRightCornerSize(bottomRightSize);
        indicatorShape.setBottomLeftCornerSize(bottomLeftSize);
        indicatorShape.setTopEdge(topEdge);
        indicatorShape.setRightEdge(rightEdge);
        indicatorShape.setBottomEdge(bottomEdge);
        indicatorShape.setLeftEdge(leftEdge);
        navView.setItemActiveIndicatorShapeAppearance(indicatorShape.build());
        navView.setItemIconSize(dp(22));
        navView.setItemTextAppearanceActive(com.benben.tuopeng.rocket.R.style.TextAppearance_Rocket_Navigation);
        navView.setItemTextAppearanceInactive(com.benben.tuopeng.rocket.R.style.TextAppearance_Rocket_Navigation);
        navView.setItemTextAppearanceActiveBoldEnabled(false);
        navView.setItemHorizontalTranslationEnabled(false);
        // Menu ids 101 to 104 with orders 0 to 3 line up with the page indices, because selectTab
        // selects by index plus 101.
        navView.getMenu().add(0, 101, 0, "连接").setIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_rocket);
        navView.getMenu().add(0, 102, 1, "线路").setIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_lines);
        navView.getMenu().add(0, 103, 2, "福利").setIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_welfare);
        navView.getMenu().add(0, 104, 3, "设置").setIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_settings);
        // Item selection is handled by OpenHelperFactory with code 13, created with this view.
        navView.setOnItemSelectedListener(new OpenHelperFactory(13, this));
        bottomNav = navView;
        root.addView(bottomNav, new LinearLayout.LayoutParams(-1, dp(76)));
        // Adding the splash after root puts it at the top of the z-order, covering pages and
        // navigation when shown.
        addView(splashView, new FrameLayout.LayoutParams(-1, -1));
        updateWelfareButtons();
    }

    /**
     * Returns a new drawable on every call, so changing one view's background cannot affect
     * another view. The radius is given in dp and converted by dp().
     */
    public final GradientDrawable roundedBackground(int color, int dpRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(dpRadius));
        return drawable;
    }

    /**
     * Sizes are in sp, the default unit of setTextSize. Font padding is turned off so the text box
     * fits the glyphs tightly. The bold style uses the sans-serif-medium family rather than
     * Typeface.BOLD.
     */
    public final TextView createText(int size, int color, String text, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        if (bold) {
            view.setTypeface(Typeface.create("sans-serif-medium", 0));
        }
        return view;
    }

    /**
     * A filled button (outlined false) gets an accent background with white text. An outlined one
     * gets a pale background with accent text. The listener is wrapped in ButtonClick with code 4,
     * and removing the state list animator stops the elevation change on press.
     */
    public final MaterialButton createButton(ClickCallback listener, String text, boolean outlined) {
        MaterialButton button = new MaterialButton(getContext());
        button.setText(text);
        button.setTextSize(13.0f);
        button.setAllCaps(false);
        button.setCornerRadius(dp(14));
        button.setLetterSpacing(0.0f);
        button.setIncludeFontPadding(false);
        button.setTypeface(Typeface.create("sans-serif-medium", 0));
        // outlined selects the light background tint; otherwise the accent fill is used.
        button.setBackgroundTintList(ColorStateList.valueOf(outlined ? -1185025 : -10333219));
        button.setTextColor(!outlined ? -1 : -10333219);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dp(10), 0, dp(10), 0);
        button.setElevation(0.0f);
        button.setOnClickListener(new ButtonClick(4, listener));
        button.setStateListAnimator(null);
        return button;
    }

    public final LinearLayout createColumn() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    /**
     * Children of a row are centred vertically, so icons and text columns of different heights
     * line up.
     */
    public final LinearLayout createRow() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * builder.initialize fills the padded content column before it is attached. The result is one
     * page root for the pages list.
     */
    public final ScrollView createScrollPage(ViewInitializer builder) {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(true);
        scrollView.setVerticalScrollBarEnabled(false);
        View content = createColumn();
        content.setPadding(dp(20), dp(22), dp(20), dp(24));
        builder.initialize(content);
        scrollView.addView(content);
        return scrollView;
    }

    public final LinearLayout.LayoutParams bottomMarginParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(13);
        return params;
    }

    /**
     * A 42dp rounded square with a 22dp icon centred inside it (17 is Gravity.CENTER), leaving
     * 10dp of background around the icon on each axis.
     */
    public final FrameLayout createIconBadge(int iconRes) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(dp(42), dp(42)));
        layout.setBackground(roundedBackground(-1185025, 14));
        layout.addView(createIcon(iconRes, -10333219, 22), new FrameLayout.LayoutParams(dp(22), dp(22), 17));
        return layout;
    }

    /**
     * The view sets its own LinearLayout params, so callers can add it with addView(view) and keep
     * the size. Value 2 hides the icon from accessibility as decoration.
     */
    public final ImageView createIcon(int iconRes, int tint, int dpSize) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(iconRes);
        view.setImageTintList(ColorStateList.valueOf(tint));
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(dpSize), dp(dpSize)));
        view.setImportantForAccessibility(2);
        return view;
    }

    /**
     * Builds a tappable card: a leading icon, a title over a subtitle that takes the free width,
     * and a trailing arrow. Clicks go through ButtonClick with code 3.
     */
    public final LinearLayout createActionCard(int iconRes, String title, String subtitle, ClickCallback listener) {
        LinearLayout layout = createRow();
        layout.setBackground(roundedBackground(-1, 16));
        int padding = dp(15);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumHeight(dp(74));
        layout.setOnClickListener(new ButtonClick(3, listener));
        layout.addView(createIcon(iconRes, -10333219, 24));
        LinearLayout textColumn = createColumn();
        textColumn.addView(createText(15, -15261381, title, true));
        TextView subtitleView = createText(11, -10129014, subtitle, false);
        subtitleView.setPadding(0, dp(4), 0, 0);
        textColumn.addView(subtitleView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        textParams.setMarginStart(dp(12));
        layout.addView(textColumn, textParams);
        layout.addView(createIcon(com.benben.tuopeng.rocket.R.drawable.ic_rocket_next, -10129014, 20));
        return layout;
    }

    /**
     * Makes an icon-only button whose hint becomes its content description. A RippleDrawable with
     * no mask layer clips the ripple to its content, here the rounded background. Clicks go
     * through ButtonClick with code 2.
     */
    public final ImageButton createIconButton(int iconRes, String hint, ClickCallback listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setImageTintList(ColorStateList.valueOf(-10333219));
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(577589990),
                roundedBackground(-1185025, 14), null));
        int padding = dp(13);
        button.setPadding(padding, padding, padding, padding);
        button.setContentDescription(hint);
        button.setOnClickListener(new ButtonClick(2, listener));
        return button;
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating toward zero. At
     * density 2.75, dp(15) gives 41.25, which becomes 41, and dp(0) is 0.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Chooses a title, detail, tone and retry flag from the flags in fixed priority. Not loaded
     * wins over everything, then connecting, then disconnected; only a connected, loaded,
     * non-connecting state reaches the check phase. The result then sets texts, colors, the retry
     * row and the ring.
     */
    public final void updateConnectionStatus() {
        StatusInfo statusInfo;
        boolean isConnected = connected;
        boolean isConnecting = connecting;
        boolean isLoaded = loaded;
        VpnCheckStatus state = vpnState;
        if (!isLoaded) {
            statusInfo = new StatusInfo("正在准备", "正在载入线路与连接状态", StatusTone.NEUTRAL, false);
        } else {
            if (isConnecting) {
                statusInfo = new StatusInfo("正在连接", "正在建立加密隧道，请稍候", StatusTone.CHECKING, false);
            } else if (!isConnected) {
                statusInfo = new StatusInfo("未连接", "轻点开启安全连接", StatusTone.NEUTRAL, false);
            } else {
                // A null vpnState is treated like IDLE or CHECKING through the else branch below.
                CheckPhase phase = state != null ? state.phase : null;
                if (phase != null) {
                    switch (phase) {
                        case IDLE:
                        case CHECKING:
                            statusInfo = new StatusInfo("已连接 · 检测中", "正在检查网页访问", StatusTone.CHECKING, false);
                            break;
                        case AVAILABLE:
                            // A negative elapsed value is dropped, leaving the generic pass
                            // message. With elapsed 120 the detail reads "网页响应 120 ms".
                            Long responseMs = state.elapsed;
                            String value = "网页访问检测通过";
                            if (responseMs != null) {
                                responseMs = responseMs >= 0 ? responseMs : null;
                                if (responseMs != null) {
                                    value = "网页响应 " + responseMs + " ms";
                                }
                            }
                            statusInfo = new StatusInfo("网络可用", value, StatusTone.AVAILABLE, false);
                            break;
                        case PARTIAL:
                            // Messages.orDefault gets state.detail and a fallback message. Only
                            // PARTIAL and FAILED set showRetry, which reveals the recheck and
                            // switch-line buttons.
                            statusInfo = new StatusInfo("已连接 · 部分可用", Messages.orDefault(state.detail,
                                    "部分网页未能访问，可重新检测或切换线路"), StatusTone.WARNING, true);
                            break;
                        case FAILED:
                            statusInfo = new StatusInfo("已连接 · 访问异常", Messages.orDefault(state.detail,
                                    "暂时无法打开检测网页，请重试或切换线路"), StatusTone.ERROR, true);
                            break;
                        default:
                            // Any other phase goes to Checks.unreachable, and the method returns
                            // without changing any view.
                            Checks.unreachable();
                            return;
                    }
                } else {
                    statusInfo = new StatusInfo("已连接 · 检测中", "正在检查网页访问", StatusTone.CHECKING, false);
                }
            }
        }
        String title = statusInfo.title;
        String detail = statusInfo.detail;
        StatusTone tone = statusInfo.tone;
        // AVAILABLE, WARNING and ERROR each get their own color. NEUTRAL and CHECKING share the
        // default accent.
        int color = switch (tone) {
            case AVAILABLE -> -14382477;
            case WARNING -> -6527723;
            case ERROR -> -4833216;
            default -> -10333219;
        };
        statusText.setText(title);
        // The title shows the tone color only when connected, loaded and not connecting. Otherwise
        // it stays in the dark default text color.
        statusText.setTextColor(isConnected && !isConnecting && isLoaded ? color : -15261381);
        detailText.setText(detail);
        detailText.setContentDescription(detail);
        // The detail text takes the tone color only for WARNING and ERROR, so problems stand out.
        // Other tones use the muted gray.
        detailText.setTextColor(switch (tone) {
            case WARNING, ERROR -> color;
            default -> -10129014;
        });
        retryRow.setVisibility(statusInfo.showRetry ? View.VISIBLE : View.GONE);
        // The connect icon and the ring always take the tone color, including the neutral and
        // checking states.
        connectButton.setIconTint(ColorStateList.valueOf(color));
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(1);
        ring.setColor(0);
        // Keeps the tone's RGB and replaces its alpha with 0x24 (36 of 255, about 14% opacity).
        // For example, 0xFF123456 becomes 0x24123456.
        ring.setStroke(dp(1), color & 0x00FFFFFF | 0x24000000);
        connectRing.setBackground(ring);
    }

    /**
     * With full access, the message depends only on whether premium lines are open. Otherwise it
     * states the public multiplier and joins the premium multiplier with a label chosen by
     * premiumAvailable.
     */
    public final void updateUsageText(int consumeMultiplier, int premiumMultiplier, boolean premiumAvailable, boolean fullAccess) {
        if (fullAccess) {
            usageRuleText.setText(premiumAvailable ? "权益期间，公共和高级线路均不扣时长。"
                : "权益期间，公共线路不扣时长。");
        } else {
            usageRuleText.setText("时长余额统一使用：公共线路" + consumeMultiplier
                + "倍扣除；" + StringFormat.joinNumber(premiumMultiplier,
                    premiumAvailable ? "高级线路" : "高级线路开放后按",
                    "倍扣除。"));
        }
    }

    /**
     * The access flags are set before setRemaining runs, because setRemaining reads freeAccess. A
     * null info clears both flags, hides unlockRow and returns once the balance texts are
     * refreshed.
     */
    public final void updateAccess(RewardPolicy info, long now) {
        freeAccess = info != null && info.isFullAccessActive(now);
        adUnlocked = info != null && info.isAdFreeActive(now);
        // unlockRow is hidden when there is no info, or when the feature is disabled and neither
        // kind of access is active.
        unlockRow.setVisibility(info == null || (!info.enabled && !freeAccess && !adUnlocked) ? View.GONE : View.VISIBLE);
        if (unlockLayout != null) {
            unlockLayout.setVisibility(adUnlocked ? View.GONE : View.VISIBLE);
        }
        setRemaining(remainingMillis);
        // If access is not free and multiplier is null or 0, the note keeps its previous text.
        // With multiplier 2 it reads "当前线路 2倍扣除 · 断开即暂停".
        if (freeAccess) {
            freeAccessNote.setText("全功能权益生效中 · 连接不扣时长");
        } else if (multiplier != null && multiplier != 0) {
            freeAccessNote.setText("当前线路 " + multiplier + "倍扣除 · 断开即暂停");
        }
        if (info == null) return;
        boolean unlockItemsVisible = info.enabled;
        List<RewardItem> checkpoints = info.tiers;
        int progress = info.progress;
        // RewardPolicy counts in seconds (the server sends unlock_remaining_seconds).
        long remainSeconds = info.remainingUnlockSeconds(now);
        boolean unlocked = adUnlocked;
        String unlockTitle = unlocked ? "全功能已解锁 · 免广告" : "看广告，解锁全功能";
        unlockTitleText.setText(unlockTitle);

        // Scans tiers in list order and takes the first one that needs more ads than the current
        // progress as the next goal.
        RewardItem stageUnlock = null;
        for (RewardItem r : checkpoints) {
            if (r.ads > progress) {
                stageUnlock = r;
                break;
            }
        }
        int progressMax;
        // Example: tiers needing 3, 6 and 10 ads with progress 4 give a maximum of 6. With
        // progress 12 no tier is ahead, so the last tier's 10 is used and progress is clamped to
        // 10. With no tiers the maximum is 1.
        if (stageUnlock != null) {
            progressMax = stageUnlock.ads;
        } else {
            RewardItem last = (RewardItem) CollectionUtils.lastOrNull(checkpoints);
            progressMax = last != null ? last.ads : 1;
        }

        // The time left is split into hours, minutes and seconds. For example, 3725 seconds prints
        // as 01:02:05, and hours past 99 widen the field. While not unlocked, the hint is built
        // from progress, streakLimit and restSeconds by the StringFormat helpers.
        String unlockText = unlocked ? String.format(
            "剩余 %02d:%02d:%02d · 火箭币与时长余额保留",
            remainSeconds / 3600, remainSeconds / 60 % 60, remainSeconds % 60)
            : StringFormat.appendNumber(info.restSeconds, " 秒",
                StringFormat.joinTwoNumbers(progress, "已完成 ", info.streakLimit, " 次有效激励 · 每连续 ", " 次休息 "));

        unlockHintText.setText(unlockText);
        unlockProgress.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        unlockProgress.setMax(progressMax);
        // Progress is clamped to the maximum, so the bar never overflows past the last tier.
        unlockProgress.setProgress(progress <= progressMax ? progress : progressMax);

        // Reward buttons are rebuilt only when their inputs change.
        String stateKey = info.revision + ":" + progress + ":" + unlocked + ":" + unlockItemsVisible + ":" + vpnBusy;
        // Tier fields other than those in the key (hours, ads) take effect only when revision
        // changes.
        boolean stateChanged = !stateKey.equals(lastAdStateKey);
        LinearLayout rewardRowContainer = adRewardRow;
        if (stateChanged) {
            lastAdStateKey = stateKey;
            // The old buttons are removed first. When unlocked, nothing is added back and the
            // container stays empty.
            rewardRowContainer.removeAllViews();
            if (!unlocked) {
                int col = 0;
                LinearLayout currentRow = null;
                for (RewardItem cp : checkpoints) {
                    int next = col + 1;
                    if (col < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Places two buttons per row. Index 0 starts a row, index 1 joins it with a
                    // 10dp start margin, and index 2 starts a new row with a 10dp top margin.
                    int column = col % 2;
                    if (column == 0) {
                        currentRow = createRow();
                        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(-1, -2);
                        if (col > 0) rowLp.topMargin = dp(10);
                        rewardRowContainer.addView(currentRow, rowLp);
                    }

                    // A tier button is enabled only when the feature is enabled, progress has
                    // reached the tier's ad count and the VPN is not busy. Disabled buttons are
                    // dimmed to half opacity.
                    boolean isUnlocked = unlockItemsVisible && progress >= cp.ads;
                    boolean fullyUnlocked = isUnlocked && !vpnBusy;
                    String revision = cp.hours + "小时免广告\n" + cp.ads + "次兑换";
                    // The label has two lines: the tier's ad-free hours, then its ad count. The
                    // click is bound to this tier through SwitchTask with code 24.
                    MaterialButton actionBtn = createButton(new SwitchTask(24, this, cp)::invoke, revision, true);
                    actionBtn.setEnabled(fullyUnlocked);
                    actionBtn.setAlpha(fullyUnlocked ? 1.0f : 0.5f);
                    actionBtn.setTextSize(12.0f);
                    LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(0, dp(58), 1.0f);
                    if (column > 0) buttonLp.setMarginStart(dp(10));
                    currentRow.addView(actionBtn, buttonLp);
                    col = next;
                }
            }
        }

        // Visibility follows adUnlocked on every call, even when the buttons were not rebuilt.
        // updateWelfareButtons runs because claim enablement depends on adUnlocked.
        rewardRowContainer.setVisibility(adUnlocked ? View.GONE : View.VISIBLE);
        updateWelfareButtons();
    }

    public final FrameLayout getBannerAd() {
        return bannerAdView;
    }

    public final MaterialButton getConnectButton() {
        return connectButton;
    }

    public final FrameLayout getHomeBannerAd() {
        return homeBannerAdView;
    }

    public final FrameLayout getNativeAd() {
        return nativeAdView;
    }

    public final RecyclerView getNodeList() {
        return nodeList;
    }

    public final TextView getNodeStatus() {
        return nodeStatusText;
    }

    public final LinearLayout getOperationsPromo() {
        return operationsPromoView;
    }

    public final int getSelectedTab() {
        return selectedTab;
    }

    public final FrameLayout getSplash() {
        return splashView;
    }

    public final TextView getStatus() {
        return statusText;
    }

    /**
     * Stacks a large 28sp value over a 13sp label with a 7dp gap.
     */
    public final LinearLayout createStatBlock(String value, String label) {
        LinearLayout layout = createColumn();
        layout.addView(createText(28, -15261381, value, true));
        TextView labelView = createText(13, -10129014, label, false);
        labelView.setPadding(0, dp(7), 0, 0);
        layout.addView(labelView);
        return layout;
    }


    /**
     * Sign-in needs canSignIn and no VPN work. Claim also needs ad-free access to be off. The
     * lucky wheel only needs no VPN work. The constructor calls this once, when all flags are
     * false, so only the lucky wheel starts enabled.
     */
    public final void updateWelfareButtons() {
        boolean signInAvailable = canSignIn && !vpnBusy;
        MaterialButton signIn = signInButton;
        signIn.setEnabled(signInAvailable);
        boolean claimAvailable = canClaim && !vpnBusy && !adUnlocked;
        MaterialButton claim = claimButton;
        claim.setEnabled(claimAvailable);
        boolean luckyAvailable = !vpnBusy;
        MaterialButton lucky = luckyWheelButton;
        lucky.setEnabled(luckyAvailable);
        for (Object item : CollectionsKt.listOf(
            new MaterialButton[]{signIn, claim, lucky})) {
            View btn = (View) item;
            // Alpha is read back from the state just set, so disabled buttons show at 0.48
            // opacity.
            btn.setAlpha(btn.isEnabled() ? 1.0f : 0.48f);
        }
    }

    /**
     * The speed-test and refresh buttons are disabled while the connection is starting or
     * stopping, and are dimmed the same way as the welfare buttons.
     */
    public final void updateNodeButtons() {
        boolean isTransitioning = starting || stopping;
        for (Object item : CollectionsKt.listOf(
            new ImageButton[]{testButton, refreshButton})) {
            View btn = (View) item;
            btn.setEnabled(!isTransitioning);
            btn.setAlpha(btn.isEnabled() ? 1.0f : 0.48f);
        }
    }


    /**
     * The index is clamped to 0 to 3 before 101 is added, so 5 selects id 104 and -1 selects id
     * 101. Setting the selected item id acts like a tap, so the item-selected listener runs.
     */
    public final void selectTab(int tabIndex) {
        bottomNav.setSelectedItemId(RangesKt.coerceIn(tabIndex, 0, 3) + 101);
    }

    public final void setAdapter(LineListAdapter adapter) {
        nodeList.setAdapter(adapter);
    }

    /**
     * Ignored when not connected, so the last text shown stays in place, such as the initial
     * not-connected message.
     */
    public final void setElapsed(String elapsedText) {
        if (connected) {
            elapsedValueText.setText(elapsedText);
        }
    }

    /**
     * Stores the balance, then shows it divided by the multiplier. With multiplier 2 and 3,600,000
     * ms, DurationFormat receives 1,800,000. A negative balance counts as 0 for the headline,
     * while usageTimeText formats the raw value. Free access and multiplier 0 show fixed labels
     * instead.
     */
    public final void setRemaining(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        String remaining;
        if (freeAccess) {
            remaining = "免费连接";
        } else if (multiplier == null) {
            remaining = "—";
        } else if (multiplier == 0) {
            remaining = "不扣时长";
        } else {
            int intValue = multiplier;
            // A multiplier outside 1 to 30 goes to Checks.require, and the method returns before
            // setting either text.
            if (1 > intValue || intValue >= 31) {
                Checks.require("Failed requirement.");
                return;
            }
            remaining = DurationFormat.format((remainingMillis >= 0 ? remainingMillis : 0L) / intValue);
        }
        remainingText.setText(remaining);
        String usageText = "时长余额 ".concat(DurationFormat.format(remainingMillis));
        usageTimeText.setText(usageText);
    }

    /**
     * Shows upload and download speeds taken from the first non-blank line that fully matches
     * linePattern. When disconnected, the input is replaced by an empty string, so no line matches
     * and both fields show a dash.
     */
    public final void setTraffic(String trafficLine) {
        Regex trafficPattern = TrafficPatterns.linePattern;
        String line = !connected ? "" : trafficLine;

        Speeds speeds;
        {
            Sequence lines = StringsKt.lineSequence(line);
            Sequence sequence = SequencesKt.filter(lines, text -> !StringsKt.isBlank((CharSequence) text));
            Regex logger = TrafficPatterns.linePattern;

            Sequence validMatches = SequencesKt.mapNotNull(sequence, text -> logger.matchEntire((CharSequence) text));
            java.util.Iterator matchIterator = validMatches.iterator();
            // Later matching lines are never examined, because only the first match from the lazy
            // sequence is taken.
            MatchResult firstMatch = (MatchResult) (!matchIterator.hasNext() ? null : matchIterator.next());

            if (firstMatch == null) {
                speeds = new Speeds("—", "—");
            } else {
                // Group 1 is the upload part. It is trimmed, each run matched by spacePattern
                // becomes one space, and the result must fully match speedPattern or a dash is
                // shown instead.
                String uploadRaw = StringsKt.trim((CharSequence) firstMatch.getGroupValues().get(1)).toString();
                Regex speedSpacePattern = TrafficPatterns.spacePattern;

                uploadRaw = speedSpacePattern.toPattern().matcher(uploadRaw).replaceAll(" ");

                Regex speedPattern = TrafficPatterns.speedPattern;
                if (!speedPattern.matches(uploadRaw)) {
                    uploadRaw = null;
                }
                if (uploadRaw == null) {
                    uploadRaw = "—";
                }

                // Group 2, the download part, goes through the same trim, space collapse and
                // speedPattern check.
                String downloadRaw = StringsKt.trim((CharSequence) firstMatch.getGroupValues().get(2)).toString();

                downloadRaw = speedSpacePattern.toPattern().matcher(downloadRaw).replaceAll(" ");

                if (!speedPattern.matches(downloadRaw)) {
                    downloadRaw = null;
                }
                if (downloadRaw == null) downloadRaw = "—";

                speeds = new Speeds(uploadRaw, downloadRaw);
            }
        }

        uploadSpeedText.setText(speeds.upload);
        downloadSpeedText.setText(speeds.download);
    }

}
