package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belvetec.ang.dto.AppInfo;
import com.belvetec.ang.ui.AppPickerActivity;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.zip.ZipInputStream;

/**
 * type selects the behaviour of the multi-branch methods. Each method casts target to the one type
 * it expects, so an instance only serves the interfaces that match what it was built with; other
 * calls fail with ClassCastException.
 */
public class DispatchAdapter implements
        SelectionCallback, WMAdSourceStatusListener, ep1, dc2, oc0, e02,
        ai1, ll2, us0, uf, at0 {
    public final int type;
    public Object target;

    public static DispatchAdapter createCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        // The item is never marked as a heading.
        return new DispatchAdapter(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    /**
     * Only types 6, 8 and 10 have their own branch. Every other type is treated as a
     * CoordinatorLayout target. The same insets object is always returned.
     */
    @Override
    public WindowInfo onApplyWindowInsets(View view, WindowInfo windowInsetsCompat) {
        switch (this.type) {
            case 6:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                WindowInfo appliedInsets = null;
                // Insets are only kept when the bar fits system windows, so otherwise a change
                // resets the stored value to null.
                if (appBarLayout.getFitsSystemWindows()) {
                    appliedInsets = windowInsetsCompat;
                }
                if (!Objects.equals(appBarLayout.g, appliedInsets)) {
                    appBarLayout.g = appliedInsets;
                    // Drawing stays enabled only while w is set and there is a positive top inset.
                    appBarLayout.setWillNotDraw(!(appBarLayout.w != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                break;
            case 8:
                zj insetsTarget = (zj) this.target;
                insetsTarget.m = windowInsetsCompat.a();
                insetsTarget.n = windowInsetsCompat.b();
                insetsTarget.o = windowInsetsCompat.c();
                insetsTarget.g();
                break;
            case 10:
                RocketExchangeSheet rocketExchangeSheet = (RocketExchangeSheet) this.target;
                zl previousHelper = rocketExchangeSheet.edgeToEdgeHelper;
                if (previousHelper != null) {
                    // The previous helper is removed before it is replaced, so the sheet's
                    // callback list holds at most the current one.
                    rocketExchangeSheet.behavior.a0.remove(previousHelper);
                }
                rocketExchangeSheet.edgeToEdgeHelper = new zl(rocketExchangeSheet.bottomSheetView, windowInsetsCompat);
                rocketExchangeSheet.edgeToEdgeHelper.e(rocketExchangeSheet.getWindow());
                BottomSheetBehavior bottomSheetBehavior = rocketExchangeSheet.behavior;
                zl currentHelper = rocketExchangeSheet.edgeToEdgeHelper;
                ArrayList callbacks = bottomSheetBehavior.a0;
                if (!callbacks.contains(currentHelper)) {
                    callbacks.add(currentHelper);
                }
                break;
            default:
                u83 insetsImpl = windowInsetsCompat.a;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // Unchanged insets skip the redraw flag and the layout pass.
                if (!Objects.equals(coordinatorLayout.n, windowInsetsCompat)) {
                    coordinatorLayout.n = windowInsetsCompat;
                    boolean hasTopInset = windowInsetsCompat.d() > 0;
                    coordinatorLayout.o = hasTopInset;
                    // The view only needs to draw when it has a top inset or a background.
                    coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
                    if (!insetsImpl.r()) {
                        int childCount = coordinatorLayout.getChildCount();
                        for (int i2 = 0; i2 < childCount; i2++) {
                            View childAt2 = coordinatorLayout.getChildAt(i2);
                            WeakHashMap weakHashMap = ViewCompatHelper.a;
                            if (childAt2.getFitsSystemWindows()) {
                                if (((m30) childAt2.getLayoutParams()).a != null && insetsImpl.r()) {
                                    break;
                                }
                            }
                        }
                    }
                    coordinatorLayout.requestLayout();
                }
                break;
        }
        return windowInsetsCompat;
    }

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * A selection equal to presenter.c is never forwarded and yields false. Any other one first
     * records y, then defers to the callback, or yields false if there is none.
     */
    @Override
    public boolean shouldHandle(Selectable selectable) {
        g3 presenter = (g3) this.target;
        if (selectable != presenter.c) {
            presenter.y = ((SubMenuItem) selectable).A.a;
            SelectionCallback callback = presenter.e;
            if (callback != null) {
                return callback.shouldHandle(selectable);
            }
        }
        return false;
    }

    @Override
    public void setSelected(Selectable selectable, boolean z) {
        if (selectable instanceof SubMenuItem) {
            ((SubMenuItem) selectable).z.k().c(false);
        }
        SelectionCallback callback = ((g3) this.target).e;
        if (callback != null) {
            callback.setSelected(selectable, z);
        }
    }

    /**
     * Checked exceptions, including UnknownHostException, leave through sneakyThrow without being
     * declared.
     */
    @Override
    public List lookupHost(String str) {
        try {
            str.getClass();
            km mode = HolderCheck.a() ? km.PHYSICAL_NETWORK : km.SYSTEM;
            int ordinal = mode.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    Network network = null;
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
                    if (connectivityManager != null) {
                        Object result;
                        // Any failure while choosing a network is boxed, and then treated the same
                        // as finding no network.
                        try {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            Network[] allNetworks = connectivityManager.getAllNetworks();
                            allNetworks.getClass();
                            result = (Network) SubscriptionUtils.selectNetwork(activeNetwork, SetFactory.N0(allNetworks), new jm(connectivityManager, 0), new jm(connectivityManager, 1));
                        } catch (Throwable th) {
                            result = new ErrorBox(th);
                        }
                        if (!(result instanceof ErrorBox)) {
                            network = (Network) result;
                        }
                    }
                    // A null ConnectivityManager also ends here, since network stays null.
                    if (network == null) {
                        throw new UnknownHostException(HashUtils.r("BrowserDialer: no physical network to resolve ", str, " off the VPN"));
                    }
                    InetAddress[] allByName = network.getAllByName(str);
                    allByName.getClass();
                    return SetFactory.N0(allByName);
                }
                Checks.g();
                return null;
            }
            try {
                InetAddress[] allByName = InetAddress.getAllByName(str);
                allByName.getClass();
                return SetFactory.N0(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(str));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    @Override
    public i91 apply(Object obj) {
        return SubscriptionUtilsLibraryParts.wrapValue(((us0) this.target).transform(obj));
    }

    @Override
    public void onMenuItemClicked(Selectable selectable, MenuItem menuItem) {
        ((nu) this.target).g.removeCallbacksAndMessages(selectable);
    }

    /**
     * Types 21 and 23 look up a quirk, and 26 leaves target null. Every other type wraps the main
     * looper through Checks2.o.
     */
    public DispatchAdapter(int i) {
        this.type = i;
        switch (i) {
            case 21:
                target = (SmallDisplaySizeQuirk) DeviceQuirks.get(SmallDisplaySizeQuirk.class);
                break;
            case 23:
                target = (ExtraSupportedSurfaceCombinationsQuirk) DeviceQuirks.get(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
            case 26:
                target = null;
                break;
            default:
                target = Checks2.o(Looper.getMainLooper());
                break;
        }
    }

    @Override
    public void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError wMAdapterError) {
        // Calls with an error pass 8 as the last argument; calls without one pass 12.
        e9.H((e9) this.target, "bidding_failed", adInfo, wMAdapterError, null, 8);
    }

    @Override
    public BitmapValue lookup(rh1 request) {
        return null;
    }

    @Override
    public CameraConfig getHolder() {
        return (CameraConfig) this.target;
    }

    @Override
    public void onAdSourceBiddingStart(AdInfo adInfo) {
        e9.H((e9) this.target, "bidding_start", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceBiddingSuccess(AdInfo adInfo) {
        e9.H((e9) this.target, "bidding_success", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError wMAdapterError) {
        e9.H((e9) this.target, "load_failed", adInfo, wMAdapterError, null, 8);
    }

    @Override
    public void onAdSourceLoadStart(AdInfo adInfo) {
        e9.H((e9) this.target, "load_start", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceLoadSuccess(AdInfo adInfo) {
        e9.H((e9) this.target, "load_success", adInfo, null, null, 12);
    }

    @Override
    public void onBitmapLoaded(rh1 request, Bitmap bitmap, Map map) {
        ((BaseCache) this.target).d(request, bitmap, map, b.g(bitmap));
    }

    @Override
    public void onComplete(Object obj) {
    }

    @Override
    public void onError(Throwable th) {
        ((jz0) this.target).close();
    }

    @Override
    public void filterApps(String filter) {
        AppPickerActivity activity = (AppPickerActivity) this.target;
        // A null filter acts as empty and lists every app.
        String query = filter == null ? "" : filter;
        int i = AppPickerActivity.K;
        String upperCase = query.toUpperCase(Locale.ROOT);
        upperCase.getClass();
        Iterable iterable = activity.I;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            AppInfo appInfo = (AppInfo) obj;
            // Matching ignores case via Locale.ROOT upper-casing. An app is added once, whether
            // appInfo.b() or appInfo.c() matches.
            if (upperCase.length() == 0) {
                arrayList.add(obj);
            } else {
                String upperCase2 = appInfo.b().toUpperCase(Locale.ROOT);
                upperCase2.getClass();
                if (StringUtils.F(upperCase2, upperCase, false)) {
                    arrayList.add(obj);
                } else {
                    String upperCase3 = appInfo.c().toUpperCase(Locale.ROOT);
                    upperCase3.getClass();
                    if (StringUtils.F(upperCase3, upperCase, false)) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        ee adapter = activity.J;
        adapter.getClass();
        // The whole list is replaced, so a full refresh is needed.
        adapter.f = arrayList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scheduleDelayedSelect(Selectable selectable, ActionItem actionItem) {
        nu menu = (nu) this.target;
        Handler handler = menu.g;
        // A null token clears every pending callback on the handler, not only those of this menu.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = menu.i;
        int size = arrayList.size();
        int i = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                break;
            }
            mu entry = (mu) arrayList.get(i2);
            if (selectable == entry.b) {
                i = i2;
                break;
            }
            i2++;
        }
        // An item not found in menu.i schedules nothing.
        if (i == -1) {
            return;
        }
        int i3 = i + 1;
        // The last item gets a null successor.
        mu nextEntry = i3 < arrayList.size() ? (mu) arrayList.get(i3) : null;

        // The selectable is the token, so onMenuItemClicked can cancel this post. It runs 200 ms
        // later on the uptime clock.
        handler.postAtTime(new lu(this, nextEntry, actionItem, selectable), selectable, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public Object transform(Object obj) {
        return (e4) this.target;
    }

    public DispatchAdapter(int i, boolean flag) {
        this.type = i;
    }

    public DispatchAdapter(int i, Object target) {
        this.type = i;
        this.target = target;
    }

    public DispatchAdapter(Service service) {
        this.type = 11;
        Object systemService = service.getApplicationContext().getSystemService("connectivity");
        // target is null when the service is not a ConnectivityManager, and lookupHost then throws
        // UnknownHostException.
        target = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
