/*
 * Dialog overrides that wrap content in a bottom sheet frame and keep the sheet's cancel rules,
 * back handling and window insets in step with the window. ensureBottomSheet inflates the frame
 * once and caches container, coordinator, sheet view, behavior and insetsHelper. cancel and every
 * content setter reach it first, so these fields are set before they are read. The cancelable
 * field is the shared switch: setCancelable passes it to the behavior and to back listening, and
 * the attach and detach callbacks start and stop that listening with the window.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.insets.ProtectionLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * Copies of Material's BottomSheetDialog internals that stood in RocketExchangeSheet: the sheet
 * frame (design_bottom_sheet_dialog), its behavior and callbacks, back handling, edge-to-edge
 * insets, touch-outside cancel and the window setup. RocketExchangeSheet now extends the served
 * com.google.android.material.bottomsheet.BottomSheetDialog, which does all of this, so these lines
 * are no longer built (left out); they are kept here unchanged, moved from RocketExchangeSheet.
 */
class RocketExchangeSheetLibraryParts {

    /**
     * Mirrors the dialog's cancelable flag, so a repeated setCancelable with the same value does
     * nothing.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Becomes true at the first setCanceledOnTouchOutside call and is never reset here.
     */
    public boolean touchOutsideChanged;
    public FrameLayout container;
    public CoordinatorLayout coordinator;
    /**
     * Built by ensureBottomSheet from the behavior and sheet view. Its view, backDelegate and
     * backHandler drive back listening. It stays null until the sheet is first built, which the
     * null checks below allow for.
     */
    public SettingsMap insetsHelper;
    public ExchangeSheetCallback bottomSheetCallback =
            new ExchangeSheetCallback(this);

    @Override
    public final void cancel() {
        // Building the sheet first means cancel finds a behavior even when no content was set yet.
        if (behavior == null) {
            ensureBottomSheet();
        }
        super.cancel();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Below API 35 the status bar color is set to 0, fully transparent. From 35 on this
            // call is skipped.
            if (Build.VERSION.SDK_INT < 35) {
                window.setStatusBarColor(0);
            }
            window.addFlags(Integer.MIN_VALUE);
            window.setLayout(-1, -1);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        BottomSheetBehavior sheet = behavior;
        if (sheet != null && sheet.P == 5) {
            sheet.L(4);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            // Below API 35, an edge-to-edge window whose navigation bar alpha is under 255 lets
            // the sheet handle insets. From API 35 the alpha is taken as 0, so only the
            // edge-to-edge switch decides. Otherwise container and coordinator fit system windows
            // themselves.
            boolean transparentGestureNav = edgeToEdgeEnabled
                    && Color.alpha(Build.VERSION.SDK_INT < 35
                    ? window.getNavigationBarColor() : 0) < 255;
            if (container != null) {
                container.setFitsSystemWindows(!transparentGestureNav);
            }
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!transparentGestureNav);
            }
            AdSdkHelpers.setLightStatusBars(window, !transparentGestureNav);
            if (edgeToEdgeHelper != null) {
                edgeToEdgeHelper.setWindow(window);
            }
        }
        // Back handling is only active while the sheet can be dismissed.
        if (insetsHelper != null) {
            View sheetView = (View) insetsHelper.view;
            BackDelegate backDelegate = (BackDelegate) insetsHelper.backDelegate;
            if (cancelable) {
                if (backDelegate != null) {
                    backDelegate.startListening((BackHandler) insetsHelper.backHandler, sheetView, false);
                }
            } else if (backDelegate != null) {
                backDelegate.stopListening(sheetView);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (edgeToEdgeHelper != null) {
            edgeToEdgeHelper.setWindow(null);
        }
        if (insetsHelper != null) {
            BackDelegate backDelegate = (BackDelegate) insetsHelper.backDelegate;
            if (backDelegate != null) {
                backDelegate.stopListening((View) insetsHelper.view);
            }
        }
    }

    @Override
    public final void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Only a real change is applied. The behavior gets the new flag, and back listening is
        // switched only when a window exists and the sheet has been built.
        if (cancelable != flag) {
            cancelable = flag;
            if (behavior != null) {
                behavior.J(flag);
            }
            if (getWindow() != null && insetsHelper != null) {
                View sheetView = (View) insetsHelper.view;
                BackDelegate backDelegate = (BackDelegate) insetsHelper.backDelegate;
                if (cancelable) {
                    if (backDelegate != null) {
                        backDelegate.startListening((BackHandler) insetsHelper.backHandler, sheetView, false);
                    }
                } else if (backDelegate != null) {
                    backDelegate.stopListening(sheetView);
                }
            }
        }
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Allowing touch-outside cancel forces cancelable on, but the behavior and back listener
        // are not updated here. Turning it off leaves cancelable as it was.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        touchOutsideChanged = true;
    }

    @Override
    public final void setContentView(View view) {
        // All three content setters pass their view or layout id to wrapInBottomSheet, so the
        // dialog's content is always the frame container.
        super.setContentView(wrapInBottomSheet(view, 0, null));
    }

    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(wrapInBottomSheet(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapInBottomSheet(view, 0, params));
    }

    public final FrameLayout wrapInBottomSheet(View view, int layoutResId,
                                               ViewGroup.LayoutParams params) {
        ensureBottomSheet();
        CoordinatorLayout coord = container.findViewById(
                com.benben.tuopeng.rocket.R.id.coordinator);
        // A layout id is inflated against the coordinator only when no view was passed; when both
        // are given, the view is used.
        if (layoutResId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutResId, coord, false);
        }
        if (edgeToEdgeEnabled) {
            InsetsListenerCompat.setOnApplyInsetsListener(container,
                    new DispatchAdapter(10, this));
        }
        // The sheet holds only the newest content: earlier children are removed before the view is
        // added, with params when given.
        bottomSheetView.removeAllViews();
        if (params == null) {
            bottomSheetView.addView(view);
        } else {
            bottomSheetView.addView(view, params);
        }
        // Each wrap sets these listeners again, and each new one replaces the one set before.
        coord.findViewById(com.benben.tuopeng.rocket.R.id.touch_outside)
                .setOnClickListener(new TouchOutsideClickListener(2, this));
        ViewCompatHelper.attachListener(bottomSheetView,
                new InsetsAttachListener(1, this));
        bottomSheetView.setOnTouchListener(new ConsumeTouchListener(1));
        return container;
    }

    public final void ensureBottomSheet() {
        // The frame is inflated only once. Later calls do nothing, so the cached views and the
        // behavior stay the same objects.
        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(),
                    com.benben.tuopeng.rocket.R.layout.design_bottom_sheet_dialog, null);
            ProtectionLayout protectionLayout = container.findViewById(
                    com.benben.tuopeng.rocket.R.id.protection_layout);
            coordinator = container.findViewById(
                    com.benben.tuopeng.rocket.R.id.coordinator);
            bottomSheetView = container.findViewById(
                    com.benben.tuopeng.rocket.R.id.design_bottom_sheet);
            behavior = BottomSheetBehavior.from(bottomSheetView);
            ExchangeSheetCallback callback = bottomSheetCallback;
            ArrayList callbacks = behavior.a0;
            // The contains check keeps the callback from being registered twice.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
            // The behavior starts with the current cancelable value, so a setCancelable made
            // before the sheet existed still takes effect.
            behavior.J(cancelable);
            insetsHelper = new SettingsMap(behavior, bottomSheetView);
        }
    }
}
