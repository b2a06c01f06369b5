/*
 * Defers one of several unrelated calls until some thread runs it. The constructor stores an
 * integer code and three untyped objects, and run() switches on that code, casts the objects to
 * the types its branch expects, and then either calls a static helper or does the work inline.
 * Codes 1, 14, 18 and 21 through 28 pass the three objects in order to a helper, and codes 2, 11
 * and 17 contain their own logic. Any other code reaches the default helper. Each code must come
 * with objects of the matching types, or the casts throw ClassCastException when the task runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvirio.adx.ApexAdxBanner;
import com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.render.ScopeTextView;
import com.czhj.sdk.common.Database.SQLiteBuider;
import com.sigmob.sdk.base.common.q;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.models.rtb.BidResponse;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.WindAdError;
import com.belvetec.ang.operations.OperationsActivity;
import com.belvetec.ang.service.V2RayVpnService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * The code comes last, after the target and the two arguments. Nothing is checked here, so
     * mismatched types only show up in run().
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.taskType = i;
        this.target = obj;
        this.firstArg = obj2;
        this.secondArg = obj3;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        switch (i) {
            case 1:
                ApexAdxBanner.a((ApexAdxBanner) this.target, (ViewGroup) this.firstArg, (ViewGroup.LayoutParams) this.secondArg);
                return;
            case 2:
                // Records a notice and shows it: the message text, its kind, and a weak reference
                // to the activity that asked for it.
                String str = (String) this.target;
                ResultKind resultKind = (ResultKind) this.firstArg;
                WeakReference weakReference = (WeakReference) this.secondArg;
                Handler handler = SnackbarManager.mainHandler;
                RecordHistory recordHistory = SnackbarManager.pendingQueue;
                // Stamps the record with elapsedRealtime, which keeps counting through deep sleep
                // and is not affected by wall-clock changes.
                QueuedMessage noticeRecord = new QueuedMessage(str, resultKind, SystemClock.elapsedRealtime(), false);
                ArrayDeque records = (ArrayDeque) recordHistory.items;
                // keeps only the most recent 20 records
                if (records.size() == 20) {
                    records.removeFirst();
                }
                records.addLast(noticeRecord);
                // The record is queued before any show call, so it is stored whichever of the
                // three paths below runs.
                Activity activity = (Activity) weakReference.get();
                if (activity != null && SnackbarManager.isActivityAlive(activity)) {
                    SnackbarManager.showSnackbar(activity);
                    return;
                }
                // Falls back to the last known activity when the requesting one has been collected
                // or is not alive. If the fallback fails the same check, showSnackbar receives
                // null.
                Activity fallbackActivity = (Activity) SnackbarManager.lastActivityRef.get();
                if (fallbackActivity == null || !SnackbarManager.isActivityAlive(fallbackActivity)) {
                    fallbackActivity = null;
                }
                SnackbarManager.showSnackbar(fallbackActivity);
                return;
            case 11:
                OperationsActivity operationsActivity = (OperationsActivity) this.target;
                LinearLayout linearLayout = (LinearLayout) this.firstArg;
                AdItem adItem = (AdItem) this.secondArg;
                // Counts an exposure only while the window has focus and the layout is shown with
                // some part visible on screen. The new Rect only receives the visible bounds and
                // is then discarded.
                if (operationsActivity.hasWindowFocus() && linearLayout.isShown() && linearLayout.getGlobalVisibleRect(new Rect())) {
                    // Reports only when readIds.add returns true for the item's id. With a set,
                    // this means an item is reported once no matter how often the task runs.
                    if (operationsActivity.readIds.add(adItem.getId())) {
                        operationsActivity.reportOpenFailure("exposure", adItem);
                        return;
                    }
                    return;
                }
                return;
            case 14:
                ScopeTextView.a((ScopeTextView) this.target, (String) this.firstArg, (String) this.secondArg);
                return;
            case 17:
                V2RayVpnService v2RayVpnService = (V2RayVpnService) this.target;
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.firstArg;
                TunnelController tunnelSession = (TunnelController) this.secondArg;
                Object stopResult;
                // Catches any Throwable from stop() into an ErrorBox, so a failed stop cannot skip
                // closing the interface or the cleanup below.
                try {
                    tunnelSession.stop();
                    stopResult = UnitValue.INSTANCE;
                } catch (Throwable th3) {
                    stopResult = new ErrorBox(th3);
                }
                Throwable stopError = ResultChecks.exceptionOrNull(stopResult);
                // A failed stop is only logged, and the steps below still run.
                if (stopError != null) {
                    Log.e("Shadowrocket", "Failed to stop superseded tunnel", stopError);
                }
                try {
                    // A null descriptor means there is no interface to close. A failure to close
                    // is logged, not rethrown.
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (Exception e3) {
                            Log.e("Shadowrocket", "Failed to close VPN interface", e3);
                        }
                    }
                } finally {
                    // The finally block runs even if closing or logging throws an Error. The stop
                    // receiver is unregistered and the service is then marked stopped, in that
                    // order.
                    VpnSessionManager.unregisterStopReceiver(v2RayVpnService);
                    V2RayVpnService.markStopped();
                }
                return;
            case 18:
                WindSplashAD.d((WindSplashAD) this.target, (WindAdError) this.firstArg, (String) this.secondArg);
                return;
            case 21:
                com.sigmob.sdk.base.db.a.d((SQLiteDatabase) this.target, (SQLiteBuider.Insert) this.firstArg,
                        (com.sigmob.sdk.base.db.a.a_2) this.secondArg);
                return;
            case 22:
                com.sigmob.sdk.mraid.a.c((com.sigmob.sdk.mraid.a) this.target, (String) this.firstArg,
                        (com.sigmob.sdk.mraid.c) this.secondArg);
                return;
            case 23:
                com.sigmob.sdk.base.views.b.c((com.sigmob.sdk.base.views.b) this.target, (Bitmap) this.firstArg,
                        (String) this.secondArg);
                return;
            case 24:
                com.sigmob.sdk.nativead.b.b((com.sigmob.sdk.nativead.b) this.target, (BidResponse) this.firstArg,
                        (Context) this.secondArg);
                return;
            case 25:
                com.sigmob.sdk.base.network.e.i((com.sigmob.sdk.base.network.e.a) this.target, (Exception) this.firstArg,
                        (File) this.secondArg);
                return;
            case 26:
                com.sigmob.sdk.base.network.e.f((com.sigmob.sdk.base.network.e) this.target, (String) this.firstArg,
                        (com.sigmob.sdk.base.network.e.b) this.secondArg);
                return;
            case 27:
                // Passes target without a cast, unlike the other branches that forward to a
                // helper.
                com.windmill.sdk.utils.h.b(this.target, (String) this.firstArg, (com.windmill.sdk.strategy.a) this.secondArg);
                return;
            case 28:
                com.sigmob.sdk.base.common.o.f((Context) this.target, (com.sigmob.sdk.downloader.f) this.firstArg,
                        (BaseAdUnit) this.secondArg);
                return;
            default:
                // Reached by every code that has no case of its own, so an unknown code is cast as
                // this branch expects and may throw.
                q.e((Context) this.target, (File) this.firstArg, (BaseAdUnit) this.secondArg);
                return;
        }
    }
}
