/*
 * Shows at most one Material snackbar at a time, choosing where to attach it and which message to
 * display. showMessage trims the text, holds the caller's Activity weakly and posts a TaskRunnable
 * to the main handler. showSnackbar picks a resumed Activity and anchors to the topmost showing
 * DialogFragment, or else to the activity's snackbar or content view, with a visible FAB when
 * present. It shows the first pending message younger than ten seconds, or else a notice popped
 * from queueScheduler. When nothing can be shown, scheduleNext posts updateRunnable for a retry
 * after 300 ms. All state is static and shared, with activities and views held weakly.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.benben.tuopeng.rocket.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class SnackbarManager {
    /**
     * Non-null while a snackbar is current; showSnackbar returns at once while it is set, which
     * keeps to one snackbar at a time.
     */
    public static Snackbar currentSnackbar;
    public static QueuedMessage currentMessage;
    /**
     * Guards against posting updateRunnable twice: scheduleNext sets it before posting and returns
     * early while it is true.
     */
    public static boolean queued;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fallback Activity for showSnackbar when the one passed in is null or not resumed.
     */
    public static WeakReference lastActivityRef = new WeakReference(null);
    public static WeakReference snackbarActivityRef = new WeakReference(null);
    /**
     * Messages waiting to be shown, read as an ArrayDeque of QueuedMessage; they are served before
     * any notice from queueScheduler.
     */
    public static final RecordHistory pendingQueue = new RecordHistory();
    public static final SnackbarQueue queueScheduler = new SnackbarQueue();
    /**
     * Layout of the last shown snackbar; containsView skips its subtree so it does not count as
     * another snackbar blocking the queue.
     */
    public static WeakReference snackbarViewRef = new WeakReference(null);
    public static final DispatchRunnable updateRunnable = new DispatchRunnable(0);

    /**
     * Activities that are LifecycleOwners must be RESUMED, so one still STARTED after a pause
     * returns false; a plain Activity counts as alive until it is finishing or destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) return false;                                    // Activity is finishing or destroyed.
        LifecycleOwner lifecycleOwner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
        Lifecycle lifecycle = lifecycleOwner != null ? lifecycleOwner.getLifecycle() : null;
        if (lifecycle == null) return true;                  // No lifecycle = consider it alive.
        return lifecycle.getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;   // Alive only once RESUMED.
    }

    /**
     * Returns null for an application or other non-Activity context, and also when a base context
     * is null, since null is not a ContextWrapper; the self-base check stops the loop from
     * spinning forever.
     */
    public static Activity findActivity(Context context) {
        while (true) {
            if (!(context instanceof ContextWrapper)) break;              // Not a ContextWrapper = done.
            if (context instanceof Activity) return (Activity) context;  // Found Activity = return it.
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == context) break;           // Base context is the same = nothing more to unwrap.
            context = baseContext;          // Continue unwrapping.
        }
        return context instanceof Activity ? (Activity) context : null;   // Fallback: check if current context is an Activity.
    }

    // Whether the tree under parent holds a snackbar text view, not searching the subtree of target.
    public static boolean containsView(View parent, View target) {
        // With a null target, as before any snackbar was shown, nothing is skipped and the whole
        // tree is searched.
        if (parent == target) return false;               // Reached target = its subtree is skipped.
        if (parent.getId() == R.id.snackbar_text) return true;  // Found a snackbar text.
        if (parent instanceof ViewGroup) {      // If parent is a ViewGroup, recursively check children.
            ViewGroup viewGroup = (ViewGroup) parent;
            int childCount = viewGroup.getChildCount();          // Iterate through all children.
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                // A null child throws NullPointerException here instead of being skipped.
                childAt.getClass();
                if (containsView(childAt, target)) return true;  // Recursively check child.
            }
        }
        return false;
    }

    /**
     * Posts one retry after 300 ms while the scheduler or the pending queue still holds entries.
     * Nothing is posted once both are empty.
     */
    public static void scheduleNext() {
        if (queued) return;                               // Already queued = don't queue again.
        long nowMs = SystemClock.elapsedRealtime();                  // Get current time.

        SnackbarQueue snackbarQueue = queueScheduler;
        snackbarQueue.update(nowMs);                         // Update queue state.
        if (!snackbarQueue.queue.isEmpty() || !((ArrayDeque) pendingQueue.items).isEmpty()) {               // Entries waiting = retry after 300 ms.

            // Set before posting, so a second call made before the retry runs does nothing.
            queued = true;
            DispatchRunnable updateRunnable2 = updateRunnable;
            mainHandler.postDelayed(updateRunnable2, 300L);
        }
    }

    /**
     * Only the trim and the post happen on the calling thread; the TaskRunnable runs on the main
     * looper. A null context or sequence throws. E.g. "  Saved  " becomes "Saved" and "   " is
     * dropped.
     */
    public static void showMessage(Context context, CharSequence sequence, ResultKind kind) {
        context.getClass();
        String trimmed = StringsKt.trim(sequence.toString()).toString();    // Trim surrounding whitespace.
        if (trimmed.length() == 0) return;        // Blank = don't show.
        // Held weakly so the queued post does not keep a finished screen alive; the referent is
        // null when context wraps no Activity.
        WeakReference weakActivityRef = new WeakReference(findActivity(context));
        TaskRunnable taskRunnable = new TaskRunnable(trimmed, kind, weakActivityRef, 2);

        mainHandler.post(taskRunnable);
    }


    /**
     * A null or non-resumed activity is replaced by lastActivityRef's; if that one is also
     * unusable, the method returns without showing anything or scheduling a retry.
     */
    public static void showSnackbar(Activity activity) {
        if (currentSnackbar != null) return;

        if (activity != null) {
            if (!isActivityAlive(activity)) activity = null;
            if (activity == null) {
                activity = (Activity) lastActivityRef.get();
                if (activity == null || !isActivityAlive(activity)) activity = null;
                if (activity == null) return;
            }
        } else {
            activity = (Activity) lastActivityRef.get();
            if (activity == null || !isActivityAlive(activity)) activity = null;
            if (activity == null) return;
        }

        // The dialog lookup needs a FragmentActivity; other activities go straight to their own
        // views.
        FragmentActivity fragmentActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;

        View viewToShow = null;
        if (fragmentActivity != null) {
            List activeFragments = fragmentActivity.getSupportFragmentManager().getFragments();
            activeFragments.getClass();

            ListIterator listIterator = activeFragments.listIterator(activeFragments.size());

            // Walk the fragments from last to first, looking for a showing dialog.
            while (true) {
                if (!listIterator.hasPrevious()) break;

                Fragment fragment = (Fragment) listIterator.previous();

                DialogFragment dialogFragment;
                Dialog dialog;
                Window window;
                View decorView;
                if (fragment instanceof DialogFragment) {
                    dialogFragment = (DialogFragment) fragment;
                } else {
                    dialogFragment = null;
                }

                if (dialogFragment == null) continue;
                dialog = dialogFragment.getDialog();

                if (dialog != null) {
                    boolean showing = dialog.isShowing();
                    if (!showing) {
                        dialog = null;
                    }

                    // Dialogs that are not showing are skipped. A DialogFragment with no dialog at
                    // all is skipped too, because the outer null check lets the loop move on.
                    if (dialog == null) continue;
                    window = dialog.getWindow();

                    if (window != null) {
                        decorView = window.getDecorView();
                        if (decorView != null) {
                            View contentView = decorView.findViewById(android.R.id.content);
                            if (contentView != null) {
                                viewToShow = contentView;
                                break;
                            }
                        }
                    }

                    // When the showing dialog has no window or content view, the fragment's own
                    // view is used. It may be null, which falls through to the activity's views.
                    viewToShow = dialogFragment.getView();
                    break;
                }
            }
        }

        ViewPair viewPair = null;
        if (viewToShow != null) {
            viewPair = new ViewPair(viewToShow, null);
        } else {
            // R.id.snackbar is preferred, with android.R.id.content as fallback; a FAB that is not
            // shown is dropped so the snackbar is not anchored above a hidden button.
            View snackbar = activity.findViewById(R.id.snackbar);
            if (snackbar == null) {
                snackbar = activity.findViewById(android.R.id.content);
            }

            if (snackbar != null) {
                View fab = activity.findViewById(R.id.fab);
                if (fab == null || !fab.isShown()) {
                    fab = null;
                }
                viewPair = new ViewPair(snackbar, fab);
            }
        }

        // With no anchor, or one not attached to a window, nothing is shown yet, and scheduleNext
        // may post a retry.
        if (viewPair == null || !viewPair.anchor.isAttachedToWindow()) {
            scheduleNext();
            return;
        }

        RecordHistory pendingQueue2 = pendingQueue;

        // Take the first pending message, dropping those older than ten seconds.
        ArrayDeque q = (ArrayDeque) pendingQueue2.items;
        QueuedMessage messageToShow = q.isEmpty() ? null : (QueuedMessage) q.removeFirst();

        // E.g. a message queued 12000 ms ago is discarded and the next one is tried, while one
        // queued 9000 ms ago is shown.
        while (messageToShow != null && SystemClock.elapsedRealtime() - messageToShow.timestamp > 10000L) {
            q = (ArrayDeque) pendingQueue2.items;
            messageToShow = q.isEmpty() ? null : (QueuedMessage) q.removeFirst();
        }

        // The notice path runs only when no fresh pending message remains.
        if (messageToShow == null) {
            long nowMs = SystemClock.elapsedRealtime();

            boolean allowedToPop = false;
            // Notices may be popped only if the anchor's window has focus and no other snackbar
            // text is found in the window decor or the anchor's root view.
            boolean hasFocus = viewPair.anchor.hasWindowFocus();

            if (hasFocus) {
                View snackbarView = (View) snackbarViewRef.get();

                Window window = activity.getWindow();
                View windowDecor = window != null ? window.peekDecorView() : null;

                View anchorRoot = viewPair.anchor.getRootView();
                // The set holds one entry when the decor and the anchor root are the same view, so
                // it is searched once; filterNotNull drops a missing decor.
                List roots = CollectionUtils.toList(
                        CollectionUtils.filterNotNull(
                                SetsKt.setOf(new View[]{windowDecor, anchorRoot})
                        )
                );

                // A snackbar text other than the last shown one blocks the queue.
                boolean noOtherSnackbar = roots.isEmpty();
                if (!noOtherSnackbar) {
                    Iterator iterator = roots.iterator();

                    // The loop stops early when containsView finds a snackbar text, leaving
                    // noOtherSnackbar false; it becomes true only once every root has been checked
                    // without a match.
                    do {
                        if (!iterator.hasNext()) {
                            noOtherSnackbar = true;
                            break;
                        }
                    } while (!containsView((View) iterator.next(), snackbarView));
                }

                allowedToPop = noOtherSnackbar;
            }

            SnackbarQueue snackbarQueue = queueScheduler;

            ArrayDeque queueDeque = snackbarQueue.queue;
            snackbarQueue.update(nowMs);
            Notice nextNotice = null;

            QueueEntry current2 = snackbarQueue.current;
            // Nothing is popped while an entry is current. pendingSince resets whenever the queue
            // is empty or popping is blocked, so the 600 ms wait starts over.
            if (current2 == null) {
                if (queueDeque.isEmpty() || !allowedToPop) {
                    snackbarQueue.pendingSince = null;
                } else {
                    Long pendingSince2 = snackbarQueue.pendingSince;
                    // The first eligible call only starts the timer; e.g. eligible at 1000 ms with
                    // retries at 1300 and 1600 ms, the entry pops at 1600 ms.
                    if (pendingSince2 == null) {
                        snackbarQueue.pendingSince = nowMs;
                    } else {
                        long d = nowMs - pendingSince2;

                        // Pop the next entry once it has been pending for 600 ms.
                        if (d >= 600L) {
                            snackbarQueue.pendingSince = null;

                            QueueEntry next = (QueueEntry) queueDeque.removeFirst();

                            snackbarQueue.current = next;
                            snackbarQueue.currentSince = nowMs;

                            nextNotice = next.notice;
                            snackbarQueue.currentNotice = nextNotice;
                            snackbarQueue.currentShownAt = nowMs;
                        }
                    }
                }
            }

            // No notice was popped, so polling continues through scheduleNext.
            if (nextNotice == null) {
                scheduleNext();
                return;
            }

            // Notices are always shown as ResultKind.ERROR, whatever the notice.
            messageToShow = new QueuedMessage(nextNotice.text, ResultKind.ERROR, nowMs, true);
        }

        Snackbar snackbar = Snackbar.make(viewPair.anchor, messageToShow.text, Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // Mode 0 is Snackbar.ANIMATION_MODE_SLIDE.
        snackbar.setAnimationMode(0);

        View fabAnchor = viewPair.fab;
        if (fabAnchor != null) {
            // Any earlier anchor is detached first so only one listener tracks the FAB.
            snackbar.setAnchorView(fabAnchor);
        }

        View view1 = layout.getChildAt(0);
        TextView textView = ((SnackbarContentLayout) view1).getMessageView();
        // -1 is 0xFFFFFFFF, opaque white.
        textView.setTextColor(-1);

        // Ordinals 0, 1 and 2 pick the normal, success and error colors; any other ordinal throws.
        switch (messageToShow.kind.ordinal()) {
            case 0: {
                int color = activity.getColor(R.color.colorSnackbarNormal);
                layout.setBackgroundTintList(ColorStateList.valueOf(color));
                break;
            }
            case 1: {
                int color = activity.getColor(R.color.colorSnackbarSuccess);
                layout.setBackgroundTintList(ColorStateList.valueOf(color));
                break;
            }
            case 2: {
                int color = activity.getColor(R.color.colorSnackbarError);
                layout.setBackgroundTintList(ColorStateList.valueOf(color));
                break;
            }

            default:
                throw new NoWhenBranchMatchedException();
        }

        TextView textViewFound = (TextView) layout.findViewById(R.id.snackbar_text);
        if (textViewFound != null) {
            // Long messages are cut to at most four lines.
            textViewFound.setMaxLines(4);
        }

        // Recorded before show(), so every later showSnackbar call returns early until
        // currentSnackbar is cleared.
        currentSnackbar = snackbar;
        currentMessage = messageToShow;
        snackbarActivityRef = new WeakReference(activity);
        snackbarViewRef = new WeakReference(layout);

        SnackbarQueue q2 = queueScheduler;
        // Reset so the next notice waits a full 600 ms after this snackbar is shown.
        q2.pendingSince = null;

        WeakReference weakActivityRef = new WeakReference(activity);
        // The callback keeps its own copy of the message and its own weak reference to the
        // activity, and it is registered before show().
        SnackbarLifecycleCallback snackbarLifecycleCallback = new SnackbarLifecycleCallback(messageToShow, weakActivityRef);

        snackbar.addCallback(snackbarLifecycleCallback);
        snackbar.show();
    }
}
