/*
 * Runs one small action on payload, chosen by caseIndex, when the runnable is run on whatever
 * thread or handler it was given to. Each case casts payload to the type it needs, so a payload of
 * another type ends in a ClassCastException. An index with no case does nothing, since the switch
 * has no default. Some cases work under a lock held by the payload, and several take a snapshot or
 * clear a flag before acting on it.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.multiprocess.RemoteWorkManagerClient;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.ClockFaceView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Copies of library internals that stood in PayloadActionRunnable: WorkManager (serial executor
 * pending task, multiprocess client repost), Lottie task result listeners, Material (button,
 * calendar grid, clock face, side sheet settle, text input layout, view overlay removal),
 * SwipeRefreshLayout reset, lifecycle process owner pause/stop dispatch, CameraX (provider list,
 * surface edge release) and small listener / presenter / disposable / cleanup callbacks of the
 * same copied code. No app path reaches them (nothing in the app constructs PayloadActionRunnable
 * with these indexes), and they name private internals of those libraries, so this file is kept
 * out of the build (left out); it holds their lines unchanged, moved from PayloadActionRunnable.
 */
final class PayloadActionRunnableLibraryParts implements Runnable
{
    /**
     * Chooses the action in run. Indexes such as 1, 4, 6, 11, 14 and 15 have no case.
     */
    public final int caseIndex;
    /**
     * Its runtime type must suit the case for caseIndex. Only case 3 checks it for null.
     */
    public final Object payload;

    @Override
    public final void run() {
        int caseIndex = this.caseIndex;
        Object payload = this.payload;

        switch (caseIndex) {
            case 0: {
                final PendingTask pendingTask;
                // Clearing activeTask, reading pending and resetting pending all happen in one
                // synchronized block on the holder's lock. One run therefore submits a given
                // pending task at most once. When nothing is pending, only activeTask is cleared.
                synchronized (((PendingWorkHolder) payload).lock) {
                    ((PendingWorkHolder) payload).activeTask = null;
                    pendingTask = ((PendingWorkHolder) payload).pending;
                    if (pendingTask != null) {
                        ((PendingWorkHolder) payload).pending = null;
                        ((PendingWorkHolder) payload).submit(pendingTask);
                    }
                }
                break;
            }
            case 2: {
                ((ListenerGroup)payload).prepare();
                // prepare runs before the binding's lock is taken. The key loop below then runs
                // entirely under that lock.
                final ItemBinding itemBinding = (ItemBinding)((ListenerGroup)payload).binding;
                final Set selectedKeys = (HashSet) ((ListenerGroup) payload).selectedKeys;
                synchronized (itemBinding.lock) {
                    // without a selection every registered key is visited
                    for (Iterator iterator = (selectedKeys == null ? ((HashMap) itemBinding.items).keySet() : selectedKeys).iterator(); iterator.hasNext();) {
                        final Key key = (Key) iterator.next();
                        // Selected keys that are not in items are skipped, so bindHolder is never
                        // handed the null that get would return for them.
                        if (((HashMap) itemBinding.items).containsKey(key)) {
                            itemBinding.bindHolder((ItemHolder) ((HashMap) itemBinding.items).get(key));
                        }
                    }
                }
                break;
            }
            case 3: {
                // A null payload is allowed here. The instanceof-free cast of null succeeds, and
                // the check skips the call.
                if ((Callback) payload != null) {
                    ((Callback) payload).finish(null);
                }
                break;
            }
            case 5: {
                // A null result does nothing. A non-null value goes to the success listeners.
                // Otherwise the exception goes to the failure listeners, even when it is null.
                final ResultPair result = ((ResultHolder)payload).result;
                if (result != null) {
                    final Object value = result.value;
                    if (value != null) {
                        synchronized (((ResultHolder)payload)) {
                            // The listeners are copied before the loop, so a listener that adds or
                            // removes listeners from inside onResult does not change the list
                            // being walked.
                            final Iterator iterator2 = new ArrayList<>(((ResultHolder)payload).successListeners).iterator();
                            while (iterator2.hasNext()) {
                                ((ListenerWrapper) iterator2.next()).onResult(value);
                            }
                        }
                    }
                    else {
                        final Throwable error = result.exception;
                        synchronized (((ResultHolder)payload)) {
                            final ArrayList list = new ArrayList<>(((ResultHolder)payload).failureListeners);
                            // With no failure listener, the error is only logged as a warning. It
                            // is not rethrown.
                            if (list.isEmpty()) {
                                LottieLog.warn("Lottie encountered an error but no failure listener was added:", error);
                            }
                            else {
                                final Iterator<ListenerWrapper> iterator4 = ((ArrayList<ListenerWrapper>)list).iterator();
                                while (iterator4.hasNext()) {
                                    iterator4.next().onResult(error);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 7: {
                MaterialButton.a((MaterialButton) payload);
                break;
            }
            case 8: {
                MaterialCalendarGridView.a((MaterialCalendarGridView)payload);
                break;
            }
            case 9: {
                ((Presenter)payload).refresh();
                break;
            }
            case 10: {
                // The pause goes out only when resumedCount is 0. The stop goes out only when
                // startedCount is 0 and pauseSent is set, so ON_PAUSE always comes before ON_STOP.
                // Example: resumedCount 0 and startedCount 1 send only ON_PAUSE. With both at 0,
                // ON_PAUSE and then ON_STOP are sent. With resumedCount 1, startedCount 0 and
                // pauseSent left true by an earlier run, only ON_STOP is sent.
                final LifecycleRegistry registry = ((LifecycleCounter)payload).registry;
                if (((LifecycleCounter) payload).resumedCount == 0) {
                    ((LifecycleCounter) payload).pauseSent = true;
                    registry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (((LifecycleCounter) payload).startedCount == 0 && ((LifecycleCounter) payload).pauseSent) {
                    registry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    ((LifecycleCounter) payload).stopSent = true;
                }
                break;
            }
            case 12: {
                ((ClockFaceView)payload).h();
                break;
            }
            case 13: {
                final DnsResolver resolver = ((RemoteWorkManagerClient)payload).h;
                final WorkTask task = ((RemoteWorkManagerClient)payload).i;
                final long delay = ((RemoteWorkManagerClient)payload).g;
                ((Handler) resolver.target).postDelayed(task, delay);
                break;
            }
            case 16: {
                ((SheetHolder)payload).posted = false;
                final AnimationState dragState = ((SideSheetBehavior)((SheetHolder)payload).behavior).i;
                if (dragState != null && dragState.advance()) {
                    ((SheetHolder)payload).settleTo(((SheetHolder)payload).targetState);
                    break;
                }
                if (((SideSheetBehavior)((SheetHolder)payload).behavior).h == 2) {
                    ((SideSheetBehavior)((SheetHolder)payload).behavior).x(((SheetHolder)payload).targetState);
                    break;
                }
                break;
            }
            case 17: {
                final CameraProviderHolder cameraProviderHolder = (CameraProviderHolder)payload;
                try {
                    // If get throws, the Throwable is logged and nothing is posted. The list
                    // reaches the handler, as a ListRunnable of kind 13, only when get succeeds.
                    final List list2 = (List) ((Provider)((CameraProviderHolder) payload).source).get();
                    ((Handler) ((CameraProviderHolder) payload).handler).post(new ListRunnable(13, cameraProviderHolder, list2));
                }
                catch (final Throwable t) {
                    Log.e("StylingTask", t.getMessage(), t);
                }
                break;
            }
            case 18: {
                final AbstractMap edges = (EdgeMap) ((ConfigHolder)payload).edges;
                // A null edge map does nothing. Otherwise release is called on every edge in the
                // map's values.
                if (edges != null) {
                    for (SurfaceEdge edge : (Collection<SurfaceEdge>) edges.values()) {
                        edge.release();
                    }
                }
                break;
            }
            case 19: {
                ((Disposable)payload).dispose();
                break;
            }
            case 20: {
                final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)payload;
                final int size = SwipeRefreshLayout.LARGE;
                swipeRefreshLayout.reset();
                break;
            }
            case 21: {
                final View wrappedView = ((ViewWrapper)payload).view;
                final ViewParent parent = wrappedView.getParent();
                // A view that is detached, with a null parent, or whose parent is not a ViewGroup
                // fails this test and stays where it is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(wrappedView);
                    break;
                }
                break;
            }
            case 22: {
                ((Cleanup)payload).cleanUp();
                break;
            }
            case 23: {
                ((TextInputLayout)payload).e.requestLayout();
                break;
            }
        }
    }
}
