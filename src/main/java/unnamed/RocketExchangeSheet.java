/*
 * A Material bottom-sheet dialog where the user trades a coin balance for connection time by
 * picking one of several tiers. The constructor builds the whole view tree in code and keeps the
 * views that change in fields. Each state change (setExchangeState, selectTier, setBusy, setError,
 * showResult) writes a few fields and then calls update(). update() rebuilds every text, the tier
 * grid, the button labels and the enabled, cancelable and draggable flags from exchangeState,
 * selectedTierId, exchangeResult, errorMessage and busy.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.belvetec.ang.ui.MainActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Because the constructor ends with update(), the sheet is usable before any state arrives and
 * opens in its loading form: placeholder balance, a spinning progress bar and a disabled confirm
 * button.
 */
public final class RocketExchangeSheet extends BottomSheetDialog {

    /**
     * These views are built once and update() rewrites them in place; only the children of
     * tierGrid are removed and recreated on each update.
     */
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView balanceText;
    public final TextView syncStatusText;
    public final GridLayout tierGrid;
    public final TextView tierHintText;
    public final TextView addedSummaryText;
    public final TextView lineInfoPrimary;
    public final TextView lineInfoSecondary;
    public final TextView statusText;
    public final TextView timerHintText;
    public final ProgressBar syncProgress;
    public final MaterialButton confirmButton;
    public final MaterialButton closeButton;

    /**
     * A null exchangeState with no errorMessage is what update() treats as loading.
     */
    public AdTaskState exchangeState;
    public ClaimResult exchangeResult;
    /**
     * This is matched against tier ids with equals; an id that no longer appears in
     * exchangeState.tiers makes findSelectedTier return null, so update() behaves as if nothing is
     * selected.
     */
    public String selectedTierId;
    public String errorMessage;
    /**
     * While true, update() disables the confirm and close buttons and the tier cards, and turns
     * off cancel, touch-outside dismissal and dragging, so the sheet cannot be dismissed or
     * changed mid-submission.
     */
    public boolean busy;
    public final TaggedHolder listener;

    /**
     * Filled lazily by update() from getBehavior() the first time it runs.
     */
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheetView;
    public EdgeToEdgeHelper edgeToEdgeHelper;
    public boolean edgeToEdgeEnabled;

    public static final int COLOR_BG_LIGHT = -723205;
    public static final int COLOR_TEXT_PRIMARY = -15261381;
    public static final int COLOR_BG_CARD_DARK = -14866108;
    public static final int COLOR_TEXT_SECONDARY = -10129014;
    public static final int COLOR_ACCENT = -10333219;
    public static final int COLOR_SELECTED_BG = -1185025;
    public static final int COLOR_TEXT_SUCCESS = -14382477;

    /**
     * Layout is a root column with a drag handle, a scrolling middle (header with close button,
     * subtitle, wallet card, tier hint, tier grid, result card) and a fixed footer (progress bar,
     * status, timer hint, confirm button). The footer sits outside the ScrollView so the confirm
     * button stays on screen however tall the content gets.
     */
    public RocketExchangeSheet(MainActivity activity, TaggedHolder listener) {
        // resolveDialogTheme is static, which lets it run in the super-constructor argument before
        // the instance exists.
        super(activity, resolveDialogTheme(activity));
        getDelegate().requestWindowFeature(1);
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(new int[] {
                        com.benben.tuopeng.rocket.R.attr.enableEdgeToEdge });
        edgeToEdgeEnabled = a.getBoolean(0, false);
        a.recycle();
        TypedArray attrs = getContext().getTheme()
                .obtainStyledAttributes(new int[] {
                        com.benben.tuopeng.rocket.R.attr.enableEdgeToEdge });
        edgeToEdgeEnabled = attrs.getBoolean(0, false);
        attrs.recycle();
        this.listener = listener;
        // These initial texts are only what shows before update() runs; update() overwrites
        // titles, subtitle, balance and summary from state on every call.
        titleText = createTextView(24, COLOR_TEXT_PRIMARY, "兑换连接时长", true);
        subtitleText = createTextView(13, COLOR_TEXT_SECONDARY, "用火箭币，为下一程补充能量", false);
        balanceText = createTextView(30, -1, "—", true);
        syncStatusText = createTextView(12, -4273956, "正在同步本机钱包", false);
        tierGrid = new GridLayout(getContext());
        tierHintText = createTextView(15, COLOR_TEXT_PRIMARY, "选择兑换时长", true);
        addedSummaryText = createTextView(16, COLOR_TEXT_PRIMARY, "正在获取兑换档位", true);
        lineInfoPrimary = createTextView(13, COLOR_TEXT_SECONDARY, "", false);
        lineInfoSecondary = createTextView(12, COLOR_TEXT_SECONDARY, "", false);
        statusText = createTextView(12, COLOR_TEXT_SECONDARY, "", false);
        // Marks the status line as an accessibility live region, so changes update() makes to it
        // can be announced without focus moving to it.
        statusText.setAccessibilityLiveRegion(1);
        timerHintText = createTextView(12, COLOR_TEXT_SECONDARY, "连接成功后计时，断开即暂停。", false);
        syncProgress = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        syncProgress.setIndeterminate(true);
        syncProgress.setIndeterminateTintList(ColorStateList.valueOf(COLOR_ACCENT));
        // The confirm and close buttons share one listener class and are told apart only by the
        // code passed here, 0 for confirm and 1 for close.
        confirmButton = createActionButton("正在同步钱包", new ExchangeButtonListener(this, 0));
        MaterialButton close = createActionButton("", new ExchangeButtonListener(this, 1));
        close.setIcon(close.getContext().getDrawable(com.benben.tuopeng.rocket.R.drawable.ic_rocket_close));
        close.setIconSize(dp(20));
        close.setIconPadding(0);
        close.setIconGravity(2);
        close.setIconTint(ColorStateList.valueOf(COLOR_TEXT_SECONDARY));
        close.setPadding(0, 0, 0, 0);
        close.setContentDescription("关闭兑换面板");
        close.setBackgroundTintList(ColorStateList.valueOf(-1446925));
        close.setTextColor(COLOR_TEXT_SECONDARY);
        closeButton = close;

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(makeRoundedBackground(COLOR_BG_LIGHT, 28));
        root.setPadding(0, dp(10), 0, dp(20));
        View handle = new View(getContext());
        handle.setBackground(makeRoundedBackground(-2499352, 2));
        LinearLayout.LayoutParams handleParams =
                new LinearLayout.LayoutParams(dp(40), dp(4));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        handleParams.bottomMargin = dp(16);
        root.addView(handle, handleParams);
        LinearLayout content = createColumn();
        content.setPadding(dp(22), 0, dp(22), dp(8));
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(titleText, new LinearLayout.LayoutParams(0, -2, 1.0F));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(48), dp(48));
        closeParams.setMarginStart(dp(8));
        header.addView(close, closeParams);
        content.addView(header);
        content.addView(subtitleText, topSpacingParams(2));
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackground(makeRoundedBackground(COLOR_BG_CARD_DARK, 18));
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        LinearLayout walletInfo = createColumn();
        walletInfo.addView(createTextView(12, -4273956, "我的火箭币", false));
        walletInfo.addView(balanceText, topSpacingParams(5));
        walletInfo.addView(syncStatusText, topSpacingParams(6));
        card.addView(walletInfo, new LinearLayout.LayoutParams(0, -2, 1.0F));
        ImageView coins = new ImageView(card.getContext());
        coins.setImageResource(com.benben.tuopeng.rocket.R.drawable.ic_rocket_coins);
        coins.setImageTintList(ColorStateList.valueOf(-11382));
        coins.setImportantForAccessibility(2);
        card.addView(coins, new LinearLayout.LayoutParams(dp(38), dp(38)));
        content.addView(card, topSpacingParams(20));
        content.addView(tierHintText, topSpacingParams(22));
        content.addView(tierGrid, topSpacingParams(12));
        LinearLayout result = createColumn();
        result.setBackground(makeRoundedBackground(-1, 16));
        result.setPadding(dp(16), dp(16), dp(16), dp(16));
        result.addView(addedSummaryText);
        result.addView(lineInfoPrimary, topSpacingParams(10));
        result.addView(lineInfoSecondary, topSpacingParams(7));
        content.addView(result, topSpacingParams(16));
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setFillViewport(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(content);
        // Height 0 with weight 1 makes the ScrollView take only the height left after the footer,
        // which keeps its natural height below it.
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
        LinearLayout footer = createColumn();
        footer.setPadding(dp(22), dp(8), dp(22), 0);
        footer.addView(syncProgress, new LinearLayout.LayoutParams(-1, dp(2)));
        footer.addView(statusText, topSpacingParams(9));
        footer.addView(timerHintText, topSpacingParams(5));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, dp(54));
        buttonParams.topMargin = dp(16);
        footer.addView(confirmButton, buttonParams);
        root.addView(footer, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        setOnShowListener(new BottomSheetShowListener(this));
        // Must come last, because update() touches every view field and the bottom-sheet behavior.
        update();
    }

    /**
     * Uses the activity theme's bottomSheetDialogTheme when it resolves; otherwise falls back to
     * the library's light bottom-sheet style.
     */
    private static int resolveDialogTheme(MainActivity activity) {
        TypedValue tv = new TypedValue();
        return activity.getTheme().resolveAttribute(
                com.benben.tuopeng.rocket.R.attr.bottomSheetDialogTheme, tv, true)
                ? tv.resourceId
                : com.benben.tuopeng.rocket.R.style.Theme_Design_Light_BottomSheetDialog;
    }

    /**
     * Ignored while busy, so the chosen tier cannot change under a submission in progress.
     * Clearing errorMessage moves the status line and button from their retry wording back to the
     * normal confirm wording for the new tier.
     */
    public static void selectTier(RocketExchangeSheet sheet, TierRequest tier) {
        if (!sheet.busy) {
            sheet.selectedTierId = tier.tierId;
            sheet.errorMessage = null;
            sheet.update();
        }
    }

    private final void update() {
        AdTaskState state = exchangeState;
        TierRequest selected = findSelectedTier();
        ClaimResult result = exchangeResult;
        // Loading means no state and no error; once an error is set the sheet stops showing the
        // syncing wording even though state is still null.
        boolean loading = state == null && errorMessage == null;
        long shortfall = 0;
        if (state != null && selected != null) {
            // Shortfall is how many coins are missing for the selected tier, clamped at zero.
            // Example: a tier costing 500 with a balance of 320 gives 180; a balance of 600 gives
            // -100, stored as 0.
            long value = selected.coins - state.coinBalance;
            shortfall = value < 0 ? 0 : value;
        }
        titleText.setText(result == null ? "兑换连接时长" : "兑换成功");
        subtitleText.setText(result == null
                ? "用火箭币，为下一程补充能量"
                : "连接能量已补充，随时出发");
        balanceText.setText(state != null
                ? formatNumber(state.coinBalance)
                : "—");
        syncStatusText.setText(state != null
                ? "时长余额 " + formatDuration(state.timeBalance)
                : "正在同步本机钱包");
        // The grid is rebuilt from scratch on every update, so each card's selected look, enabled
        // flag and description always match the current fields.
        tierGrid.removeAllViews();
        List<TierRequest> tiers = state != null ? state.tiers : null;
        if (tiers == null) tiers = Collections.emptyList();
        if (!tiers.isEmpty()) {
            boolean wide = getContext().getResources().getConfiguration().screenWidthDp >= 360
                    && getContext().getResources().getConfiguration().fontScale < 1.3F;
            // Wide screens with normal font scale get 3 columns for up to 3 tiers and 2 for more;
            // otherwise 2. The min caps it at the tier count. Examples: wide with 3 tiers gives 3;
            // wide with 4 gives 2; any width with 1 tier gives 1.
            int columns = Math.min(tiers.size(), wide ? tiers.size() > 3 ? 2 : 3 : 2);
            tierGrid.setColumnCount(columns);
            int index = 0;
            for (TierRequest tier : tiers) {
                String tierId = tier.tierId;
                long cost = tier.coins;
                long duration = tier.seconds;
                boolean selectedRow = tierId.equals(selectedTierId);
                LinearLayout card = createColumn();
                card.setGravity(Gravity.CENTER_VERTICAL);
                card.setPadding(dp(12), dp(17), dp(10), dp(17));
                card.setMinimumHeight(dp(112));
                GradientDrawable bg = makeRoundedBackground(
                        selectedRow ? COLOR_SELECTED_BG : -1, 15);
                bg.setStroke(dp(selectedRow ? 2 : 1),
                        selectedRow ? COLOR_ACCENT : -2038545);
                card.setBackground(bg);
                card.setSelected(selectedRow);
                card.setEnabled(!busy);
                card.setContentDescription(
                        formatDuration(duration) + "时长余额，" + cost + "火箭币，"
                                + (selectedRow ? "已选择" : "点击选择"));
                card.addView(createTextView(20,
                        selectedRow ? COLOR_ACCENT : COLOR_TEXT_PRIMARY,
                        formatDuration(duration), true));
                card.addView(createTextView(11, COLOR_TEXT_SECONDARY, "时长余额", false),
                        topSpacingParams(7));
                card.addView(createTextView(12, COLOR_TEXT_PRIMARY,
                        formatNumber(cost) + " 火箭币", true),
                        topSpacingParams(15));
                // Tapping a card goes through ClickHandler with this sheet and the card's own
                // tier.
                card.setOnClickListener(new ClickHandler(4, this, tier));
                // Cards flow row by row: the row is index / columns and the column is index %
                // columns, weighted 1. Example with 2 columns: index 3 lands in row 1, column 1.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(index / columns),
                        GridLayout.spec(index % columns, 1.0F));
                // Zero width plus the column weight makes the columns split the grid width equally
                // instead of sizing to their text.
                params.width = 0;
                params.height = -2;
                // An end margin goes only on cards not in the last column, and a top margin only
                // from the second row on, so gaps appear between cards but not at the grid edges.
                if (index % columns < columns - 1) {
                    params.setMarginEnd(dp(8));
                }
                if (index >= columns) {
                    params.topMargin = dp(8);
                }
                tierGrid.addView(card, params);
                index++;
            }
        }
        // After a successful exchange the tier picker and its heading are hidden, leaving only the
        // result card.
        tierGrid.setVisibility(result == null ? View.VISIBLE : View.GONE);
        tierHintText.setVisibility(tierGrid.getVisibility());
        String addedSummary;
        if (result != null) {
            addedSummary = "已增加 " + formatDuration(result.duration) + "时长余额";
        } else if (selected != null) {
            addedSummary = "本次增加 " + formatDuration(selected.seconds) + "时长余额";
        } else if (state != null) {
            addedSummary = "兑换档位暂未开放";
        } else {
            addedSummary = "正在获取兑换档位";
        }
        addedSummaryText.setText(addedSummary);
        // The duration shown in the line info comes from the finished result if there is one,
        // otherwise from the selected tier, and is null when neither exists.
        Long duration = result != null
                ? Long.valueOf(result.duration)
                : selected == null ? null : Long.valueOf(selected.seconds);
        lineInfoPrimary.setVisibility(duration != null && state != null ? View.VISIBLE : View.GONE);
        lineInfoSecondary.setVisibility(lineInfoPrimary.getVisibility());
        if (duration != null && state != null) {
            int memberMultiplier = state.memberMultiplier;
            int publicMultiplier = state.publicMultiplier;
            // Reachable time is the duration divided by the line multiplier using integer
            // division. Example: 7200 with a multiplier of 2 passes 3600 to formatDuration; 7201
            // with 2 also gives 3600.
            lineInfoPrimary.setText("公共线路 " + publicMultiplier
                    + "倍 · 可连接 " + formatDuration(duration / publicMultiplier));
            List<WelfareLineBilling> lines = state.lines;
            boolean hasMember = false;
            // hasMember becomes true once any line's tier string equals "member"; it only switches
            // the label to the open wording, and the member multiplier is shown either way.
            if (!lines.isEmpty()) {
                Iterator<WelfareLineBilling> it = lines.iterator();
                while (it.hasNext()) {
                    if (it.next().tier.equals("member")) {
                        hasMember = true;
                        break;
                    }
                }
            }
            String memberLabel = hasMember ? "高级线路" : "高级线路开放后";
            lineInfoSecondary.setText(memberLabel + " " + memberMultiplier
                    + "倍 · 可连接 " + formatDuration(duration / memberMultiplier));
        }
        // Colour follows the same priority as the message below it: error first, then success,
        // then the neutral colour.
        int statusColor = errorMessage != null ? -5031864
                : result != null ? COLOR_TEXT_SUCCESS : COLOR_TEXT_SECONDARY;
        statusText.setTextColor(statusColor);
        String statusMessage;
        // The first matching case wins: error, finished result, busy with a tier selected, busy or
        // loading, then available-or-no-state (no tier, short of coins, or ready to confirm), and
        // finally not available.
        if (errorMessage != null) {
            statusMessage = errorMessage + "，点击下方重试";
        } else if (result != null) {
            statusMessage = "已扣除 " + formatNumber(result.cost) + " 火箭币，时长已存入本机钱包。";
        } else if (busy && selected != null) {
            statusMessage = "正在确认本次兑换，请勿重复提交…";
        } else if (busy || loading) {
            statusMessage = "正在确认本机钱包，请稍候…";
        } else if (state == null || state.available) {
            if (selected == null) {
                statusMessage = "暂无可兑换档位，请稍后刷新";
            } else if (shortfall > 0) {
                statusMessage = "还差 " + formatNumber(shortfall)
                        + " 火箭币，可通过签到、抽奖或广告任务领取。";
            } else {
                statusMessage = "确认后扣除 " + formatNumber(selected.coins)
                        + " 火箭币，兑换不可撤销。";
            }
        } else {
            statusMessage = "福利暂未开放，请稍后刷新";
        }
        statusText.setText(statusMessage);
        timerHintText.setText(result != null
                ? "连接成功后计时，断开即暂停。"
                : "连接成功后计时，断开即暂停。时长按线路倍率扣除。");
        // In the refresh case, && binds tighter than ||, so the refresh label appears when state
        // exists and is unavailable, or whenever no tier is selected.
        String buttonText;
        if (result != null) {
            buttonText = "完成";
        } else if (busy) {
            buttonText = "正在处理…";
        } else if (loading) {
            buttonText = "正在同步钱包…";
        } else if (state != null && !state.available || selected == null) {
            buttonText = "刷新兑换档位";
        } else if (shortfall > 0) {
            buttonText = "去领火箭币 · 还差 " + formatNumber(shortfall) + " 币";
        } else {
            // Once the selected tier is affordable, a pending error only changes the label to the
            // retry wording; the price shown stays the selected tier's cost.
            buttonText = errorMessage != null
                    ? "重试兑换 · " + formatNumber(selected.coins) + " 火箭币"
                    : "确认兑换 · " + formatNumber(selected.coins) + " 火箭币";
        }
        confirmButton.setText(buttonText);
        // The confirm button stays enabled after a result, where it reads as the done button; it
        // is disabled only while busy or loading.
        confirmButton.setEnabled(!busy && !loading);
        closeButton.setEnabled(!busy);
        syncProgress.setVisibility(!busy && !loading ? View.GONE : View.VISIBLE);
        // Cancel and outside-touch dismissal follow busy, paired with setDraggable below so that
        // swiping cannot close the sheet either.
        setCancelable(!busy);
        setCanceledOnTouchOutside(!busy);
        if (behavior == null) {
            behavior = getBehavior();
        }
        behavior.setDraggable(!busy);
    }

    /**
     * Full-width, wrap-height params with a top margin given in dp, used to space stacked rows in
     * the columns.
     */
    public final LinearLayout.LayoutParams topSpacingParams(int dpMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dp(dpMargin);
        return params;
    }

    /**
     * Keeps the current selection if its id is still among the new tiers. Otherwise it picks the
     * first tier in list order whose cost fits the balance, falls back to the first tier, and ends
     * at null when there are none. Example: tiers costing 1000, 300, 100 with a balance of 400
     * select the 300 tier, the first that fits rather than the cheapest. It always clears the
     * error and sets busy before redrawing.
     */
    public final void setExchangeState(AdTaskState state, boolean busy) {
        exchangeState = state;
        boolean hasSelectedTier = false;
        if (state != null && !state.tiers.isEmpty()) {
            for (TierRequest tier : state.tiers) {
                if (tier.tierId.equals(selectedTierId)) {
                    hasSelectedTier = true;
                    break;
                }
            }
        }
        if (!hasSelectedTier) {
            String newTierId = null;
            if (state != null) {
                for (TierRequest tier : state.tiers) {
                    if (tier.coins <= state.coinBalance) {
                        newTierId = tier.tierId;
                        break;
                    }
                }
                if (newTierId == null) {
                    TierRequest first = (TierRequest) CollectionUtils.firstOrNull(state.tiers);
                    newTierId = first != null ? first.tierId : null;
                }
            }
            selectedTierId = newTierId;
        }
        errorMessage = null;
        this.busy = busy;
        update();
    }

    /**
     * A linear search by id; returns null when there is no state or the stored id matches no tier.
     */
    public final TierRequest findSelectedTier() {
        if (exchangeState == null) return null;
        for (TierRequest tier : exchangeState.tiers) {
            if (tier.tierId.equals(selectedTierId)) return tier;
        }
        return null;
    }

    public final void setBusy(boolean value) {
        busy = value;
        update();
    }

    /**
     * Leaves busy untouched, so a caller that was busy stays locked while the error text is shown.
     */
    public final void setError(String message) {
        errorMessage = message;
        update();
    }

    /**
     * Takes the wallet state from the result itself, and clears error and busy so the sheet
     * unlocks in its success form. None of the shown methods reset exchangeResult, so later
     * updates keep the success wording.
     */
    public final void showResult(ClaimResult result) {
        exchangeResult = result;
        exchangeState = result.taskState;
        errorMessage = null;
        busy = false;
        update();
    }

    /**
     * Zero insets, zero minimum widths, no elevation and no state-list animator let the button
     * fill exactly the height its layout params give it. The click is wrapped in ButtonClick with
     * code 6 and the supplied callback.
     */
    public final MaterialButton createActionButton(String text, ClickCallback listener) {
        MaterialButton button = new MaterialButton(getContext());
        button.setText(text);
        button.setTextSize(14.0F);
        button.setAllCaps(false);
        button.setCornerRadius(dp(15));
        button.setBackgroundTintList(ColorStateList.valueOf(COLOR_ACCENT));
        button.setTextColor(-1);
        button.setInsetTop(0);
        button.setInsetBottom(0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dp(12), 0, dp(12), 0);
        button.setElevation(0.0F);
        button.setStateListAnimator(null);
        button.setOnClickListener(new ButtonClick(6, listener));
        return button;
    }

    /**
     * The radius is given in dp and converted through dp(), so corners scale with screen density.
     */
    public final GradientDrawable makeRoundedBackground(int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * The cast truncates rather than rounds: at density 2.75, 22 dp becomes 60.5 and then 60 px.
     */
    public final int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Formats the value with DurationFormat.formatHours, then passes that text to
     * NumberParser.replace with the strings " 小时 0 分" and " 小时". Every duration this sheet shows
     * goes through here.
     */
    public static String formatDuration(long bitcoinConverter) {
        return NumberParser.replace(false, DurationFormat.formatHours(bitcoinConverter), " 小时 0 分", " 小时");
    }

    /**
     * Uses China-locale integer formatting, which adds grouping separators, so 12345 is shown as
     * "12,345".
     */
    public static String formatNumber(long value) {
        return NumberFormat.getIntegerInstance(Locale.CHINA).format(value);
    }

    public final LinearLayout createColumn() {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /**
     * The int size goes to TextView.setTextSize, which treats it as sp. medium switches to the
     * sans-serif-medium typeface; font padding is turned off so the dp spacing set by callers is
     * what actually separates rows.
     */
    public final TextView createTextView(int textSizeSp, int color, String text, boolean medium) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(textSizeSp);
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        if (medium) {
            view.setTypeface(Typeface.create("sans-serif-medium", 0));
        }
        return view;
    }

}
