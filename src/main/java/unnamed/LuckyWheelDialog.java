/*
 * Builds a full-screen lucky-wheel dialog entirely in code and keeps its views in step with draw
 * state pushed in by the host activity. The constructor creates a toolbar, a balance row, a square
 * wheel with a centered spin button, status texts, recovery and exchange buttons, a prize grid and
 * a history list. The host calls bindState, startSpin, setPendingResult, playResultAnimation,
 * setCooldown and setProcessing. Each of these changes shared fields such as busy, spinning,
 * confirming, idle, pendingToken and rewardCredited, and then update() re-derives every label,
 * color and enabled state from them. startSpin's endless rotation is replaced by
 * playResultAnimation, which lands on the matching prize, and onRewardConfirmed clears confirming
 * and marks the reward credited. updatePrizes also feeds the wheel its segments, while
 * updateHistory rebuilds only the history list.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.drawable.DrawableUtils;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.belvetec.ang.ui.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.RandomAccess;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyIterator;
import kotlin.collections.SlidingWindowKt;
import kotlin.jvm.internal.Intrinsics;

/** 幸运转盘弹窗：展示转盘、奖池概率与中奖记录。 */
public final class LuckyWheelDialog extends Dialog {
    public static final int UNSET_VALUE = 0;

    /**
     * Holder whose target is cast to MainActivity when a credited reward is acknowledged.
     */
    public final TaggedHolder hostRef;
    public final LinearLayout rootLayout;
    public final MaterialToolbar toolbar;
    public final TextView statusText;
    public final TextView balanceText;
    public final TextView countText;
    public final WheelView wheelView;
    public final MaterialButton mainButton;
    public final TextView stateText;
    public final TextView detailText;
    public final ProgressBar progressBar;
    public final MaterialButton refreshButton;
    public final MaterialButton exchangeButton;
    public final LinearLayout prizeContainer;
    public final LinearLayout historyContainer;

    /**
     * Latest reward configuration from bindState or playResultAnimation. It stays null until the
     * first binding, which keeps the balance and count in their "confirming" texts.
     */
    public RewardConfig wheelState;
    /**
     * Latest draw. A draw whose result is null counts as pending in update(), which turns the main
     * button into a confirm action.
     */
    public LotteryDraw wheelResult;
    /**
     * Prize list currently drawn on the wheel and in the prize grid. updatePrizes compares a new
     * list with it by equals to skip rebuilding.
     */
    public List prizes;
    /**
     * Cooldown deadline in SystemClock.elapsedRealtime milliseconds, so wall-clock changes do not
     * shift it. update() turns it into whole seconds left.
     */
    public long cooldownEnd;
    /**
     * busy, spinning and confirming together form isBusy(), which disables the spin, recovery,
     * rules menu and cancel. idle marks a refresh in flight and starts true, so the first render
     * shows the connecting state.
     */
    public boolean busy;
    public boolean spinning;
    public boolean confirming;
    public boolean idle;
    /**
     * Set once a reward has been confirmed. It is cleared when a new spin or result starts, or
     * when a binding carries no award.
     */
    public boolean rewardCredited;
    /**
     * When true, the recovery button is hidden unless there is something to recover, and claiming
     * draws by ad is blocked.
     */
    public boolean recoveryLocked;
    /**
     * A non-null token is shown verbatim as the detail text, turns the state text red and blocks a
     * fresh draw.
     */
    public String pendingToken;

    /**
     * Builds the whole view tree, wires listeners and renders the initial state. Every view field
     * is assigned before the closing update() call, so update() can read all of them.
     */
    public LuckyWheelDialog(MainActivity activity, TaggedHolder hostRef) {
        super(activity, R.style.AppTheme_NoActionBar);
        this.hostRef = hostRef;
        rootLayout = createVerticalLayout();
        LinearLayout contentLayout = createVerticalLayout();
        contentLayout.setPadding(dp(20), dp(12), dp(20), dp(28));

        // 按工具栏主题样式初始化导航图标着色、标题居中、Logo 与背景
        toolbar = new MaterialToolbar(
                MaterialThemeOverlay.wrap(getContext(), null, R.attr.toolbarStyle, R.style.Widget_MaterialComponents_Toolbar),
                null, R.attr.toolbarStyle);
        Context toolbarContext = toolbar.getContext();
        // Reads the toolbarStyle attributes and applies the navigation tint, title and subtitle
        // centering, and logo settings to the toolbar by hand.
        TypedArray toolbarAttributes = ThemeEnforcement.obtainStyledAttributes(toolbarContext, null,
                R.styleable.MaterialToolbar, R.attr.toolbarStyle, R.style.Widget_MaterialComponents_Toolbar, new int[0]);
        // Tint is applied only when the style defines it, so an absent attribute leaves the icon
        // untouched.
        if (toolbarAttributes.hasValue(R.styleable.MaterialToolbar_navigationIconTint)) {
            toolbar.setNavigationIconTint(toolbarAttributes.getColor(R.styleable.MaterialToolbar_navigationIconTint, -1));
        }
        toolbar.setTitleCentered(toolbarAttributes.getBoolean(R.styleable.MaterialToolbar_titleCentered, false));
        toolbar.setSubtitleCentered(toolbarAttributes.getBoolean(R.styleable.MaterialToolbar_subtitleCentered, false));
        // The stored int is an ImageView.ScaleType ordinal, and -1 means unset. The length check
        // drops values outside the enum; for example, 3 picks values()[3].
        int scaleTypeIndex = toolbarAttributes.getInt(R.styleable.MaterialToolbar_logoScaleType, -1);
        if (scaleTypeIndex >= 0) {
            ImageView.ScaleType[] scaleTypes = ImageView.ScaleType.values();
            if (scaleTypeIndex < scaleTypes.length) {
                toolbar.setLogoScaleType(scaleTypes[scaleTypeIndex]);
            }
        }
        if (toolbarAttributes.hasValue(R.styleable.MaterialToolbar_logoAdjustViewBounds)) {
            toolbar.setLogoAdjustViewBounds(toolbarAttributes.getBoolean(R.styleable.MaterialToolbar_logoAdjustViewBounds, false));
        }
        // No attribute may be read from the TypedArray after it is recycled.
        toolbarAttributes.recycle();
        ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder(toolbarContext, null, R.attr.toolbarStyle,
                R.style.Widget_MaterialComponents_Toolbar).build();
        // A missing background becomes a transparent fill. A background without a color state list
        // yields null and is left unchanged.
        Drawable toolbarBackground = toolbar.getBackground();
        ColorStateList backgroundColor;
        if (toolbarBackground == null) {
            backgroundColor = ColorStateList.valueOf(0);
        } else {
            backgroundColor = DrawableUtils.getColorStateListOrNull(toolbarBackground);
        }
        if (backgroundColor != null) {
            // Replaces the flat background with a shape drawable that carries the same fill and
            // the toolbar's elevation, so elevation overlays apply.
            MaterialShapeDrawable shapedBackground = new MaterialShapeDrawable(shapeModel);
            shapedBackground.setFillColor(backgroundColor);
            shapedBackground.initializeElevationOverlay(toolbarContext);
            shapedBackground.setElevation(toolbar.getElevation());
            toolbar.setBackground(shapedBackground);
        }
        toolbar.setTitle("幸运转盘");
        // These explicit colors and the title are set after the style pass, so they override the
        // themed values.
        toolbar.setTitleTextColor(0xFF1C2540);
        toolbar.setBackgroundColor(0xFFF7F6FC);
        toolbar.setNavigationIcon(R.drawable.ic_rocket_back);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setTint(0xFF1C2540);
        }
        toolbar.setNavigationContentDescription("返回福利中心");
        toolbar.setNavigationOnClickListener(new DialogAction(this, 0));
        // Show-as-action value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS. update() enables this entry
        // through getItem(0), so it must remain the first menu item.
        toolbar.getMenu().add("规则").setShowAsAction(2);
        toolbar.setOnMenuItemClickListener(new OpenHelperFactory(14, this));

        statusText = createText(14, 0xFF6D7892, "连接活动，查看今日奖池与机会", false);
        balanceText = createText(20, 0xFF6552DC, "余额确认中", true);
        countText = createText(14, 0xFF1C2540, "次数确认中", false);
        wheelView = new WheelView(getContext());
        // The main button sits centered over the wheel as a 96dp round hub. Its two-line label is
        // split by a newline and is replaced by update().
        mainButton = createButton("连接\n活动", new ActionRunner(this, 0));
        mainButton.setCornerRadius(dp(48));
        mainButton.setTextSize(19.0f);
        mainButton.setPadding(dp(8), 0, dp(8), 0);
        mainButton.setStrokeColor(ColorStateList.valueOf(0xFFE6C487));
        mainButton.setStrokeWidth(dp(2));
        stateText = createText(20, 0xFF1C2540, "正在连接今日活动", true);
        stateText.setGravity(Gravity.CENTER);
        stateText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        detailText = createText(13, 0xFF6D7892, "正在确认奖池、余额与剩余次数", false);
        detailText.setGravity(Gravity.CENTER);
        // Indeterminate horizontal bar; update() only toggles its visibility.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);

        refreshButton = createButton("刷新活动，再试一次", new ActionRunner(this, 1));
        exchangeButton = createButton("去兑换连接时长", new ActionRunner(this, 2));
        exchangeButton.setBackgroundTintList(ColorStateList.valueOf(0xFFECE8FB));
        exchangeButton.setTextColor(0xFF6552DC);
        // Hidden until a reward is credited; update() controls its visibility afterwards.
        exchangeButton.setVisibility(View.GONE);
        prizeContainer = createVerticalLayout();
        historyContainer = createVerticalLayout();
        // Starts with the shared empty list, so updatePrizes and update() see no prizes before
        // binding.
        prizes = EmptyListHolder.INSTANCE;
        idle = true;

        rootLayout.setBackgroundColor(0xFFF7F6FC);

        // The values -1 and -2 here and below are MATCH_PARENT and WRAP_CONTENT.
        rootLayout.addView(toolbar, new LinearLayout.LayoutParams(-1, dp(56)));
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(true);
        scrollView.addView(contentLayout);
        // Zero height with weight 1 gives the scroll view all the height below the 56dp toolbar,
        // and fillViewport stretches short content to that height.
        rootLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));

        contentLayout.addView(createText(29, 0xFF1C2540, "转出好运，多连一程", true));
        contentLayout.addView(statusText, createMarginParams(12));

        LinearLayout balanceLayout = createRowLayout();
        balanceLayout.addView(balanceText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        balanceLayout.addView(countText);
        contentLayout.addView(balanceLayout, createMarginParams(24));

        Context framedContext = getContext();
        // The wheel fills the square frame, and the 96dp button is centered on top of it.
        SquareFrameLayout wheelFrame = new SquareFrameLayout(this, framedContext);
        wheelFrame.addView(wheelView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        wheelFrame.addView(mainButton, new FrameLayout.LayoutParams(dp(96), dp(96), Gravity.CENTER));
        LinearLayout.LayoutParams wheelParams = createMarginParams(12);
        wheelParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(wheelFrame, wheelParams);

        contentLayout.addView(stateText, createMarginParams(12));
        contentLayout.addView(detailText, createMarginParams(8));
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, dp(2));
        progressParams.topMargin = dp(10);
        contentLayout.addView(progressBar, progressParams);
        contentLayout.addView(refreshButton, createMarginParams(20));
        TextView progressHint = createText(12, 0xFF6D7892, "完成广告任务增加次数，并累计全功能解锁进度", false);
        progressHint.setGravity(Gravity.CENTER);
        contentLayout.addView(progressHint, createMarginParams(8));
        contentLayout.addView(exchangeButton, createMarginParams(12));

        TextView prizeTitle = createText(20, 0xFF1C2540, "奖池与概率", true);
        contentLayout.addView(prizeTitle, createMarginParams(26));
        contentLayout.addView(prizeContainer, createMarginParams(12));
        TextView prizeHint = createText(12, 0xFF6D7892, "扇区仅作奖品展示，不代表中奖概率。", false);
        contentLayout.addView(prizeHint, createMarginParams(12));

        LinearLayout historyTitleRow = createRowLayout();
        TextView historyTitle = createText(20, 0xFF1C2540, "近期中奖记录", true);
        historyTitleRow.addView(historyTitle, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView refreshHistory = createText(14, 0xFF6552DC, "刷新", true);
        refreshHistory.setGravity(Gravity.CENTER);
        refreshHistory.setMinWidth(dp(48));
        refreshHistory.setMinHeight(dp(48));
        // The refresh text is clickable and focusable, with a 48dp minimum touch target.
        refreshHistory.setOnClickListener(new DialogAction(this, 1));
        refreshHistory.setFocusable(true);
        historyTitleRow.addView(refreshHistory);
        contentLayout.addView(historyTitleRow, createMarginParams(24));
        contentLayout.addView(historyContainer);

        setContentView(rootLayout);
        // Outside touches never close the dialog, and update() also switches off cancel while
        // busy.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new CancelListener(2, this));
        // Insets are handled on the root view; show() requests them again once the window is
        // configured.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new OffsetListener(12));
        // Renders the initial labels from the default flags: idle is true and there is no config,
        // which gives the connecting texts.
        update();
    }

    public final LinearLayout createVerticalLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    public final LinearLayout createRowLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    /**
     * Full-width, wrap-height params whose top margin is given in dp and converted by dp().
     */
    public final LinearLayout.LayoutParams createMarginParams(int dp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dp(dp);
        return params;
    }

    /**
     * Builds a filled pill button with a 48dp minimum height and white text on purple. Zero
     * vertical insets make the drawn shape match the touch area. The callback is wrapped in
     * ButtonClick with code 5.
     */
    public final MaterialButton createButton(String text, ClickCallback callback) {
        MaterialButton button = new MaterialButton(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(15.0f);
        button.setMinHeight(dp(48));
        button.setCornerRadius(dp(24));
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setBackgroundTintList(ColorStateList.valueOf(0xFF6552DC));
        button.setTextColor(0xFFFFFFFF);
        button.setOnClickListener(new ButtonClick(5, callback));
        return button;
    }

    /**
     * Text size is in sp, line spacing adds 3dp, and bold keeps the current typeface family.
     */
    public final TextView createText(int sp, int color, String text, boolean bold) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setLineSpacing(dp(3), 1.0f);
        if (bold) {
            view.setTypeface(view.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return view;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.75, dp(20) is 55 + 0.5 =
     * 55.5, truncated to 55, and dp(3) is 8.25 + 0.5, truncated to 8.
     */
    public final int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True while a request is processing, the wheel is spinning or a result is being confirmed.
     */
    public final boolean isBusy() {
        return busy || spinning || confirming;
    }

    /**
     * Applies fresh activity data from the host. The config, busy and idle values are always
     * taken. The cooldown deadline restarts from rewardWaitSeconds; for example, 30 seconds at
     * elapsedRealtime 100000 gives 130000.
     */
    public final void bindState(
            RewardConfig initialWheel,
            LotteryDraw result,
            boolean loading,
            boolean backgroundLoading
    ) {
        wheelState = initialWheel;
        busy = loading;
        idle = backgroundLoading;
        if (initialWheel != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            cooldownEnd = initialWheel.rewardWaitSeconds * 1000L + elapsedRealtime;
            // recoveryLocked follows the policy's isAdFreeActive(0L) result and is false without a
            // policy. With a null config, both the lock and the cooldown keep their old values.
            RewardPolicy gate = initialWheel.rewardPolicy;
            recoveryLocked = gate != null && gate.isAdFreeActive(0L);
        }
        // While spinning or confirming, the shown result, prize list and animation are left alone
        // so the running spin keeps its target; only the labels are refreshed.
        if (!spinning && !confirming) {
            wheelResult = result;
            pendingToken = null;
            List nextPrizes;
            // Prizes are taken from the draw itself first. Failing that, they are copies of the
            // config prizes rebuilt from coins, id and probability; failing both, the empty list.
            if (result != null) {
                nextPrizes = result.prizes;
            } else {
                if (initialWheel != null) {
                    List entries = initialWheel.prizes;
                    ArrayList mapped = new ArrayList(CollectionSizes.sizeOrDefault(entries, 10));
                    for (Prize entry : (List<Prize>) entries) {
                        mapped.add(new Prize(entry.coins, entry.id, entry.probabilityBps));
                    }
                    nextPrizes = mapped;
                } else {
                    nextPrizes = null;
                }
                if (nextPrizes == null) {
                    nextPrizes = EmptyListHolder.INSTANCE;
                }
            }
            updatePrizes(nextPrizes);
            // A draw that already carries an award is shown landed without animation, because
            // reconfirm is false. Otherwise any earlier credited state is cleared.
            if ((result != null ? result.result : null) != null) {
                playResultAnimation(result, initialWheel, false);
                return;
            } else {
                rewardCredited = false;
                update();
                return;
            }
        }
        update();
    }

    /**
     * Records a draw that could not be finished. The spin stops and the wheel resets to angle 0
     * with no segment highlighted. The token is kept so update() displays it and blocks new draws,
     * and a result without an award turns the main button into a confirm action.
     */
    public final void setPendingResult(String token, LotteryDraw result) {
        spinning = false;
        confirming = false;
        idle = false;
        pendingToken = token;
        wheelResult = result;
        wheelView.cancelAnimation();
        wheelView.selectedIndex = -1;
        wheelView.angle = 0.0f;
        wheelView.invalidate();
        update();
    }

    /**
     * Starts an open-ended spin while the draw runs. The wheel turns one full turn every 2.4 s at
     * constant speed with infinite repeats, so it runs until the animation is cancelled. With
     * animations disabled, only the flags change and the wheel stays still.
     */
    public final void startSpin() {
        spinning = true;
        rewardCredited = false;
        pendingToken = null;
        // Cancelling first prevents two animators from writing the angle.
        wheelView.cancelAnimation();
        wheelView.selectedIndex = -1;
        if (WheelView.animationsEnabled()) {
            float startAngle = wheelView.angle;
            wheelView.animator = ValueAnimator.ofFloat(startAngle, startAngle + 360.0f);
            wheelView.animator.setDuration(2400);
            wheelView.animator.setRepeatCount(ValueAnimator.INFINITE);
            wheelView.animator.setInterpolator(new LinearInterpolator());
            wheelView.animator.addUpdateListener(new FloatValueUpdateListener(wheelView, 0));
            wheelView.animator.start();
        }
        update();
    }

    /**
     * Lands the wheel on the won prize. It stores the result and the next config, rebuilds prizes
     * from the draw, then finds the first prize whose id and coins both match the award.
     * finishAnimation runs once the wheel has settled, either immediately or when the animation
     * ends.
     */
    public final void playResultAnimation(LotteryDraw result, RewardConfig nextWheel, boolean reconfirm) {
        wheelResult = result;
        wheelState = nextWheel;
        spinning = false;
        confirming = reconfirm;
        rewardCredited = false;
        pendingToken = null;
        updatePrizes(result.prizes);
        update();

        LotteryAward award = result.result;
        // Without an award nothing rotates and the finishing task does not run, so confirming
        // keeps the value passed in.
        if (award == null) {
            return;
        }

        Iterator prizeIterator = CollectionsKt.asSequence(prizes).iterator();
        int targetIndex = -1;
        int index = 0;
        while (prizeIterator.hasNext()) {
            Prize prize = (Prize) prizeIterator.next();
            if (prize.id.equals(award.prizeId) && prize.coins == award.coins) {
                targetIndex = index;
                break;
            }
            ++index;
        }

        FlagDispatchTask finishAnimation = new FlagDispatchTask(this, reconfirm, 3);
        wheelView.cancelAnimation();
        int safeIndex = targetIndex;
        // An unmatched award, or an index beyond the wheel's segments, clears the highlight and
        // finishes at once without rotating.
        if (safeIndex < 0 || safeIndex >= wheelView.segments.size()) {
            wheelView.selectedIndex = -1;
            wheelView.invalidate();
            finishAnimation.run();
            return;
        }

        float currentAngle = wheelView.angle;
        int count = wheelView.segments.size();
        // Checking count here keeps the segment width division below finite.
        if (count <= 0 || safeIndex < 0 || safeIndex >= count) {
            Checks.fail("Failed requirement.");
            return;
        }
        // 至少多转五圈，再停到目标扇区
        float centerOffset = safeIndex * (360.0f / count);
        // The target rotation for segment i is minus i times the segment width. For example, 8
        // segments and index 3 give an offset of 135 and a base rotation of -135.
        float baseRotation = -centerOffset;
        float resultRemainder = ActivityKit.normalizeAngle(currentAngle);
        float targetRemainder = ActivityKit.normalizeAngle(baseRotation);
        // 1800 degrees is five full turns. The normalized difference between the target and
        // current remainders is added on top, so the end angle's remainder matches the target's.
        float finalAngle = currentAngle + 1800.0f + ActivityKit.normalizeAngle(targetRemainder - resultRemainder);
        // Only a reconfirmed result animates, over 4.2 s with strong deceleration. Otherwise the
        // wheel jumps straight to the normalized end angle with the segment selected.
        if (reconfirm && WheelView.animationsEnabled()) {
            wheelView.animator = ValueAnimator.ofFloat(wheelView.angle, finalAngle);
            wheelView.animator.setDuration(4200);
            wheelView.animator.setInterpolator(new DecelerateInterpolator(2.5f));
            wheelView.animator.addUpdateListener(new FloatValueUpdateListener(wheelView, 1));
            // The end listener receives the final angle, the index and the finishing task.
            wheelView.animator.addListener(new AnimatorEndListener(wheelView, finalAngle, safeIndex, finishAnimation));
            wheelView.animator.start();
        } else {
            wheelView.angle = ActivityKit.normalizeAngle(finalAngle);
            wheelView.selectedIndex = safeIndex;
            wheelView.invalidate();
            finishAnimation.run();
        }
    }

    /**
     * Completion step for a landed result: it clears confirming, marks the reward credited and
     * re-renders. Only an acknowledged result triggers a haptic tick and a notification to the
     * host activity through hostRef.target.
     */
    public static void onRewardConfirmed(LuckyWheelDialog dialog, boolean acknowledged) {
        dialog.confirming = false;
        dialog.rewardCredited = true;
        dialog.update();
        if (acknowledged) {
            dialog.wheelView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            MainActivity.onLuckyWheelReward((MainActivity) dialog.hostRef.target);
        }
    }

    /**
     * Restarts the ad cooldown from now and sets the recovery lock. For example, 45 seconds gives
     * a deadline 45000 ms past the current elapsedRealtime.
     */
    public final void setCooldown(int seconds, boolean locked) {
        recoveryLocked = locked;
        cooldownEnd = seconds * 1000L + SystemClock.elapsedRealtime();
        update();
    }

    /**
     * Sets the busy flag, which disables most controls through update().
     */
    public final void setProcessing(boolean value) {
        busy = value;
        update();
    }

    /**
     * Recomputes every label, color, visibility and enabled state from the fields above. The
     * setters call it after changing those fields, and it holds no state of its own.
     */
    private void update() {
        RewardConfig config = wheelState;
        boolean hasPrizes = ActivityKit.isNotEmpty(prizes);
        // A draw without an award is pending. It can be confirmed even when no draws remain, as
        // long as nothing is busy and no refresh is running.
        boolean hasPending = wheelResult != null && wheelResult.result == null;
        boolean spinAllowed = !isBusy()
                && !idle
                && (hasPending || (config != null
                && config.enabled
                && config.drawsRemaining > 0
                && hasPrizes
                && pendingToken == null));
        // Rounds the remaining milliseconds up to whole seconds: 1500 ms gives 2, 1 ms gives 1 and
        // 0 gives 0. A value of -2000 gives -1, which is clamped to 0 below.
        long cooldownSeconds = (cooldownEnd - SystemClock.elapsedRealtime() + 999L) / 1000L;
        if (cooldownSeconds < 0) {
            cooldownSeconds = 0L;
        }

        String status;
        if (config == null) {
            status = "连接活动，查看今日奖池与机会";
        } else {
            // The status line shows the daily free count and the largest prize coin value, found
            // by a linear scan; an empty prize list shows 0.
            int daily = config.freeDrawsPerDay;
            Iterator iterator = prizes.iterator();
            Long maxCoins = null;
            if (iterator.hasNext()) {
                Prize first = (Prize) iterator.next();
                maxCoins = first.coins;
                while (iterator.hasNext()) {
                    Prize next = (Prize) iterator.next();
                    if (((Comparable) maxCoins).compareTo(next.coins) < 0) {
                        maxCoins = next.coins;
                    }
                }
            }
            status = "每日免费 " + daily + " 次 · 最高 " + (maxCoins != null ? maxCoins.longValue() : 0L) + " 火箭币";
        }
        statusText.setText(status);

        // During a spin or confirmation the balance keeps its previous text until the wheel has
        // landed.
        if (!spinning && !confirming) {
            balanceText.setText(config == null ? "余额确认中" : config.coins + " 火箭币");
        }
        countText.setText(config == null ? "次数确认中" : StringFormat.joinNumber(config.drawsRemaining, "剩余 ", " 次"));

        mainButton.setEnabled(spinAllowed);
        mainButton.setBackgroundTintList(ColorStateList.valueOf(spinAllowed ? 0xFF6552DC : 0xFFE3DDF1));
        mainButton.setTextColor(spinAllowed ? 0xFFFFE8BE : 0xFF6D608B);
        String buttonText;
        // The first matching case wins, in this order: running draw, pending confirmation,
        // credited with no draws left, available spin, refresh running, disabled activity, empty
        // pool, and finally no draws.
        if (spinning || confirming) {
            buttonText = "正在\n开奖";
        } else if (hasPending) {
            buttonText = "确认\n结果";
        } else if (rewardCredited && config != null && config.drawsRemaining == 0) {
            buttonText = "奖励\n已到账";
        } else if (spinAllowed) {
            buttonText = "免费\n抽一次";
        } else if (idle) {
            buttonText = "连接\n活动";
        } else if (config != null && !config.enabled) {
            buttonText = "暂未\n开放";
        } else if (!hasPrizes) {
            buttonText = "奖池\n待更新";
        } else {
            buttonText = "暂无\n次数";
        }
        mainButton.setText(buttonText);
        mainButton.setContentDescription(spinAllowed ? "免费抽一次，消耗一次抽奖机会，不扣火箭币" : "当前不能抽奖");

        // The state text is red while a token is set, gold after a credited reward and dark
        // otherwise. Its message follows a similar priority, with the token first.
        int stateColor = pendingToken != null ? 0xFFB33848 : rewardCredited ? 0xFF9C6B17 : 0xFF1C2540;
        stateText.setTextColor(stateColor);
        String stateMessage;
        if (pendingToken != null) {
            // When a token is set, hasPending separates "result awaits confirmation" from "cannot
            // take part".
            stateMessage = hasPending ? "本次结果待确认" : "暂时无法参与";
        } else if (idle) {
            stateMessage = "正在刷新今日活动";
        } else if (spinning || confirming) {
            stateMessage = "好运转动中";
        } else if (busy) {
            stateMessage = "正在处理，请稍候";
        } else if (rewardCredited) {
            LotteryAward award = wheelResult != null ? wheelResult.result : null;
            stateMessage = "恭喜获得 " + (award != null ? award.coins : null) + " 火箭币";
        } else if (hasPending) {
            stateMessage = "上次结果待确认";
        } else if (!hasPrizes) {
            stateMessage = "奖池暂不可用";
        } else if (config != null && !config.enabled) {
            stateMessage = "活动暂未开放";
        } else if ((config != null ? config.drawsRemaining : 0) <= 0) {
            stateMessage = "暂时没有抽奖机会";
        } else {
            stateMessage = "点击转盘，抽一份连接好运";
        }
        stateText.setText(stateMessage);

        String detail;
        // The token string itself becomes the detail text.
        if (pendingToken != null) {
            detail = pendingToken;
        } else if (spinning || confirming) {
            detail = "正在确认本次结果，请稍候";
        } else if (idle) {
            detail = "正在确认奖池、余额与剩余次数";
        } else if (rewardCredited) {
            detail = "奖励已存入钱包，可用来兑换连接时长";
        } else if (hasPending) {
            detail = "重试同一笔请求，不会重复消耗机会";
        } else if ((config != null ? config.drawsRemaining : 0) > 0) {
            detail = "每次使用1次机会，不扣火箭币";
        } else {
            detail = "每日免费机会随福利日期刷新，也可看广告获取";
        }
        detailText.setText(detail);

        boolean indeterminate = isBusy() || idle;
        progressBar.setVisibility(indeterminate ? View.VISIBLE : View.GONE);

        // Recovery is needed when a draw is pending, a token is set, no config has arrived or the
        // prize pool is empty. A recovery lock hides the button only when none of these holds.
        boolean recoverVisible = hasPending || pendingToken != null || config == null || !hasPrizes;
        refreshButton.setVisibility((recoveryLocked && !recoverVisible) ? View.GONE : View.VISIBLE);
        // An ad claim requires no lock, an enabled activity whose ad reward is ready and not
        // pending, remaining daily ad quota (or an unlimited quota) and an expired cooldown. For
        // example, 3 of 3 ads used blocks it unless the quota is unlimited.
        boolean canClaimAd = !recoveryLocked
                && config != null
                && config.enabled
                && config.rewardReady
                && !config.rewardPending
                && (config.rewardDailyUnlimited || config.rewardAdsUsed < config.rewardDailyLimit)
                && cooldownSeconds == 0L;
        // The button is enabled for recovery or an ad claim, but never while busy or refreshing.
        boolean recoverEnabled = !isBusy() && !idle && (recoverVisible || canClaimAd);
        refreshButton.setEnabled(recoverEnabled);
        String recoverText;
        // Label priority: confirm a pending draw, then refresh when recovery is needed, then the
        // countdown, then quota used up, then ad reward confirming, and otherwise an offer of
        // rewardDrawTickets draws.
        if (hasPending) {
            recoverText = "确认本次抽奖";
        } else if (recoverVisible) {
            recoverText = "刷新活动，再试一次";
        } else if (cooldownSeconds > 0L) {
            recoverText = cooldownSeconds + " 秒后可领取";
        } else {
            recoverText = (config != null && !config.rewardDailyUnlimited && config.rewardAdsUsed >= config.rewardDailyLimit)
                    ? "今日广告机会已领完" : (config != null && config.rewardPending
                    ? "广告奖励确认中" : StringFormat.joinNumber(config != null ? config.rewardDrawTickets : 1, "看广告，领 ", " 次机会"));
        }
        refreshButton.setText(recoverText);
        // With draws left and nothing to recover, the button uses the light style with purple
        // text. Disabled is grey; otherwise it is solid purple with white text.
        boolean recoverHighlighted = (config != null ? config.drawsRemaining : 0) > 0 && !recoverVisible;
        refreshButton.setBackgroundTintList(ColorStateList.valueOf(!refreshButton.isEnabled()
                ? 0xFFE4E1ED : recoverHighlighted ? 0xFFECE8FB : 0xFF6552DC));
        refreshButton.setTextColor(!recoverHighlighted && refreshButton.isEnabled()
                ? 0xFFFFFFFF : 0xFF6552DC);

        // The exchange button shows only after a credited reward and not while busy; the rules
        // item and dialog cancel are disabled while busy.
        exchangeButton.setVisibility(rewardCredited && !isBusy() ? View.VISIBLE : View.GONE);
        toolbar.getMenu().getItem(0).setEnabled(!isBusy());
        setCancelable(!isBusy());
    }

    /**
     * Replaces the prize list on both the wheel and the grid. An equal list is skipped only if the
     * grid already has rows, so the first call builds content, including the placeholder for an
     * empty list.
     */
    public final void updatePrizes(List newPrizes) {
        boolean unchanged = Intrinsics.areEqual(this.prizes, newPrizes);
        ViewGroup container = prizeContainer;
        if (unchanged && container.getChildCount() > 0) {
            return;
        }

        // prizes is assigned before building, so update() and the award lookup see the same list
        // as the wheel.
        prizes = newPrizes;
        wheelView.setPrizes(newPrizes);
        container.removeAllViews();
        // An empty list shows a single hint, and the wheel also receives the empty list.
        if (!ActivityKit.isNotEmpty(newPrizes)) {
            container.addView(createText(14, 0xFF6D7892, "连接活动后展示真实奖项与概率。", false));
            return;
        }

        // 每行最多 4 个奖项
        List rows;
        // Random-access lists are chunked by index. For example, 10 prizes give a capacity of 10 /
        // 4 + 1 = 3 and rows of 4, 4 and 2. The i >= 0 check stops the loop if i + 4 overflows.
        if (newPrizes instanceof RandomAccess) {
            int size = newPrizes.size();
            rows = new ArrayList(size / 4 + (size % 4 == 0 ? 0 : 1));
            for (int i = 0; i >= 0 && i < size; i += 4) {
                int rowSize = size - i;
                if (4 <= rowSize) {
                    rowSize = 4;
                }
                List row = new ArrayList(rowSize);
                for (int j = 0; j < rowSize; j++) {
                    row.add(newPrizes.get(j + i));
                }
                rows.add(row);
            }
        } else {
            // Other lists are chunked by a windowed iterator with size and step 4 that keeps a
            // shorter final window, which gives the same rows.
            rows = new ArrayList();
            Iterator iterator = newPrizes.iterator();
            Iterator windows;
            if (!iterator.hasNext()) {
                windows = EmptyIterator.INSTANCE;
            } else {
                windows = SlidingWindowKt.windowedIterator(iterator, 4, 4, true, false);
            }
            while (windows.hasNext()) {
                rows.add((List) windows.next());
            }
        }

        Iterator iterator = rows.iterator();
        while (iterator.hasNext()) {
            Iterable row = (Iterable) iterator.next();
            // Cells in a row share its width equally, so in a final row of two each cell takes
            // half.
            LinearLayout rowLayout = createRowLayout();
            Iterator entryIterator = row.iterator();
            while (entryIterator.hasNext()) {
                Prize prize = (Prize) entryIterator.next();
                LinearLayout cell = createVerticalLayout();
                cell.setPadding(0, dp(8), dp(6), dp(10));
                TextView label = createText(18, 0xFF9C6B17, prize.coins + " 币", true);
                TextView chance = createText(13, 0xFF6D7892, prize.probabilityText(), false);
                cell.addView(label);
                cell.addView(chance);
                // The cell's content description combines coins and probability for screen
                // readers.
                cell.setContentDescription(prize.coins + "火箭币，中奖概率" + prize.probabilityText());
                rowLayout.addView(cell, new LinearLayout.LayoutParams(0, -2, 1.0f));
            }
            container.addView(rowLayout);
        }
    }

    /**
     * Rebuilds the winnings list from a ledger. Only entries of type "draw" are kept, in ledger
     * order, and passed through CollectionUtils.take with a limit of 10. A load failure shows a
     * tappable retry line even when a ledger is given; a null ledger shows a loading line, and an
     * empty result shows a prompt.
     */
    public final void updateHistory(List ledger, boolean loadBroken) {
        ViewGroup container = historyContainer;
        container.removeAllViews();

        List history;
        if (ledger != null) {
            List winnings = new ArrayList();
            Iterator iterator = ledger.iterator();
            while (iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((LedgerEntry) candidate).type.equals("draw")) {
                    winnings.add(candidate);
                }
            }
            history = CollectionUtils.take(winnings, 10);
        } else {
            history = null;
        }

        if (loadBroken) {
            TextView retryView = createText(14, 0xFF6552DC, "记录加载失败，点击重试", false);
            retryView.setMinHeight(dp(48));
            retryView.setOnClickListener(new DialogAction(this, 2));
            container.addView(retryView);
        } else if (history == null) {
            container.addView(createText(14, 0xFF6D7892, "正在加载中奖记录…", false));
        } else if (history.isEmpty()) {
            container.addView(createText(14, 0xFF6D7892, "还没有中奖记录，第一份好运在等你。", false), createMarginParams(12));
        } else {
            Locale locale = Locale.CHINA;
            // Timestamps use a month-day hour:minute pattern in Locale.CHINA, and Date reads
            // createdAt as milliseconds since the epoch.
            DateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", locale);
            Iterator iterator = history.iterator();
            while (iterator.hasNext()) {
                LedgerEntry entry = (LedgerEntry) iterator.next();
                LinearLayout row = createRowLayout();
                row.setPadding(0, dp(16), 0, dp(16));
                String timeText = formatter.format(new Date(entry.createdAt));
                TextView time = createText(13, 0xFF6D7892, timeText, false);
                TextView award = createText(14, 0xFF9C6B17, "+" + entry.amount + " 火箭币", true);
                row.addView(time, new LinearLayout.LayoutParams(0, -2, 1.0f));
                row.addView(award);
                row.setContentDescription(formatter.format(new Date(entry.createdAt)) + "，抽奖奖励" + entry.amount + "火箭币，已入账");
                container.addView(row);
                // A 1dp divider follows every row, including the last.
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFE4E1ED);
                container.addView(divider, new LinearLayout.LayoutParams(-1, dp(1)));
            }
        }
    }

    /**
     * Cancels any wheel animation before closing, so an infinite spin animator is not left
     * running.
     */
    @Override
    public final void dismiss() {
        wheelView.cancelAnimation();
        super.dismiss();
    }

    /**
     * Window settings are applied after super.show(): a full-size layout, an opaque background
     * matching the root, and the light status and navigation bar appearance, which draws dark bar
     * icons. The root then requests insets so its listener receives them for this window.
     */
    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        LinearLayout content = rootLayout;
        if (window != null) {
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0xFFF7F6FC));
            AdSdkHelpers.setLightStatusBars(window, false);
            WindowInsetsControllerCompat barController = new WindowInsetsControllerCompat(window, content);
            barController.setAppearanceLightStatusBars(true);
            barController.setAppearanceLightNavigationBars(true);
        }
        content.requestApplyInsets();
    }
}
