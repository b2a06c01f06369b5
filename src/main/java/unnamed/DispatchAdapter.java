/*
 * Routes several unrelated callbacks through one class, each reading the untyped target field as a
 * different type. Window-inset handling for a rocket exchange bottom sheet switches on type.
 * lookupHost resolves host names through a ConnectivityManager. The ad-source callbacks log events
 * on a WindMillBannerAd. filterApps narrows an AppPickerActivity's app list. A static factory
 * wraps accessibility collection-item info. Callers must build an instance with the target that
 * the method they call expects, or the cast inside it throws ClassCastException.
 */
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
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belvetec.ang.dto.AppInfo;
import com.belvetec.ang.service.V2RayVpnService;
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

import kotlin.collections.ArraysKt;

public class DispatchAdapter implements
        OnApplyWindowInsetsListener, WMAdSourceStatusListener {
    /**
     * Picks the branch in onApplyWindowInsets; the other methods do not read it.
     */
    public final int type;
    /**
     * Cast to a different type by each method, so its real type depends on which constructor and
     * type value built the instance.
     */
    public Object target;

    /**
     * The heading flag is always false here; the result is a type 1 adapter whose target is the
     * CollectionItemInfo.
     */
    public static DispatchAdapter createCollectionItem(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        return new DispatchAdapter(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    /**
     * Only type 10 (the rocket exchange sheet) has a branch here; the library view branches are in
     * DispatchAdapterLibraryParts. The same insets object is always returned.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.type) {
            case 10:
                RocketExchangeSheet rocketExchangeSheet = (RocketExchangeSheet) this.target;
                // The old helper is unregistered before being replaced, so only the helper holding
                // the newest insets keeps receiving sheet callbacks.
                EdgeToEdgeHelper previousHelper = rocketExchangeSheet.edgeToEdgeHelper;
                if (previousHelper != null) {
                    rocketExchangeSheet.behavior.removeBottomSheetCallback(previousHelper);
                }
                rocketExchangeSheet.edgeToEdgeHelper = new EdgeToEdgeHelper(rocketExchangeSheet.bottomSheetView, windowInsetsCompat);
                // The new helper gets the sheet's window right after construction, before it is
                // registered as a callback.
                rocketExchangeSheet.edgeToEdgeHelper.setWindow(rocketExchangeSheet.getWindow());
                BottomSheetBehavior bottomSheetBehavior = rocketExchangeSheet.behavior;
                EdgeToEdgeHelper currentHelper = rocketExchangeSheet.edgeToEdgeHelper;
                // addBottomSheetCallback adds the helper only if it is not registered yet.
                bottomSheetBehavior.addBottomSheetCallback(currentHelper);
                break;
        }
        return windowInsetsCompat;
    }

    public List lookupHost(String str) {
        try {
            str.getClass();
            // While the tunnel is running, lookups go through a chosen physical network so they
            // bypass the VPN. Otherwise the system resolver is used.
            DnsMode mode = V2RayVpnService.tunnelRunning ? DnsMode.PHYSICAL_NETWORK : DnsMode.SYSTEM;
            // Ordinal 1 takes the per-network path and ordinal 0 the system resolver; any other
            // ordinal reaches Checks.unreachable.
            int ordinal = mode.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    Network network = null;
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
                    if (connectivityManager != null) {
                        Object result;
                        // Any failure while picking a network is boxed in ErrorBox and then
                        // treated as no network. The caller sees the UnknownHostException below,
                        // not the original error.
                        try {
                            Network activeNetwork = connectivityManager.getActiveNetwork();
                            Network[] allNetworks = connectivityManager.getAllNetworks();
                            allNetworks.getClass();
                            // selectNetwork gets the active network, every known network and two
                            // NetworkFilter instances built with modes 0 and 1, and its result is
                            // cast to Network.
                            result = (Network) SubscriptionUtils.selectNetwork(activeNetwork, ArraysKt.toList(allNetworks), new NetworkFilter(connectivityManager, 0), new NetworkFilter(connectivityManager, 1));
                        } catch (Throwable th) {
                            result = new ErrorBox(th);
                        }
                        if (!(result instanceof ErrorBox)) {
                            network = (Network) result;
                        }
                    }
                    // Also reached when target is null, for example when the Service constructor
                    // found no ConnectivityManager.
                    if (network == null) {
                        throw new UnknownHostException(StringFormat.concat("BrowserDialer: no physical network to resolve ", str, " off the VPN"));
                    }
                    // Network.getAllByName resolves using that network only, not the default
                    // route.
                    InetAddress[] allByName = network.getAllByName(str);
                    allByName.getClass();
                    return ArraysKt.toList(allByName);
                }
                Checks.unreachable();
                return null;
            }
            try {
                InetAddress[] allByName = InetAddress.getAllByName(str);
                allByName.getClass();
                return ArraysKt.toList(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(str));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable th2) {
            // Rethrows any throwable as it is, including the checked UnknownHostException, even
            // though lookupHost declares no checked exceptions.
            throw sneakyThrow(th2);
        }
    }

    /**
     * Each ad-source callback forwards an event name and the AdInfo to logEvent on the banner in
     * target. The two failure events also pass the adapter error with 8 as the last argument; the
     * others pass null and 12.
     */
    @Override
    public void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError wMAdapterError) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "bidding_failed", adInfo, wMAdapterError, null, 8);
    }

    @Override
    public void onAdSourceBiddingStart(AdInfo adInfo) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "bidding_start", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceBiddingSuccess(AdInfo adInfo) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "bidding_success", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError wMAdapterError) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "load_failed", adInfo, wMAdapterError, null, 8);
    }

    @Override
    public void onAdSourceLoadStart(AdInfo adInfo) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "load_start", adInfo, null, null, 12);
    }

    @Override
    public void onAdSourceLoadSuccess(AdInfo adInfo) {
        WindMillBannerAd.logEvent((WindMillBannerAd) this.target, "load_success", adInfo, null, null, 12);
    }

    public void filterApps(String filter) {
        AppPickerActivity activity = (AppPickerActivity) this.target;
        // A null filter becomes empty, and an empty query keeps every app. For example, "note"
        // becomes "NOTE" and matches an app named "Notes", because its upper-cased name "NOTES"
        // contains it.
        String query = filter == null ? "" : filter;
        String upperCase = query.toUpperCase(Locale.ROOT);
        upperCase.getClass();
        // activity.apps is only read, so each call filters the full list again rather than the
        // result of the previous filter.
        Iterable iterable = activity.apps;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            AppInfo appInfo = (AppInfo) obj;
            // Matching ignores case via Locale.ROOT upper-casing. An app is added once, whether
            // appInfo.getAppName() or appInfo.getPackageName() matches.
            if (upperCase.length() == 0) {
                arrayList.add(obj);
            } else {
                String upperCase2 = appInfo.getAppName().toUpperCase(Locale.ROOT);
                upperCase2.getClass();
                if (StringUtils.contains(upperCase2, upperCase, false)) {
                    arrayList.add(obj);
                } else {
                    String upperCase3 = appInfo.getPackageName().toUpperCase(Locale.ROOT);
                    upperCase3.getClass();
                    if (StringUtils.contains(upperCase3, upperCase, false)) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        AppPickerActivity.Adapter adapter = activity.adapter;
        // Throws NullPointerException if the activity's adapter has not been created yet.
        adapter.getClass();
        // The adapter gets a new list, and notifyDataSetChanged redraws all rows because the
        // change is not tracked item by item.
        adapter.items = arrayList;
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is ignored and target stays null, so only methods that do not read target are
     * usable on this instance.
     */
    public DispatchAdapter(int i, boolean flag) {
        this.type = i;
    }

    public DispatchAdapter(int i, Object target) {
        this.type = i;
        this.target = target;
    }

    /**
     * Type 11 for DNS lookups. target is the application's ConnectivityManager, or null if the
     * service returned some other object.
     */
    public DispatchAdapter(Service service) {
        this.type = 11;
        Object systemService = service.getApplicationContext().getSystemService("connectivity");
        target = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
    }

    /**
     * At the call site T is inferred as RuntimeException, and the cast is erased, so the original
     * throwable propagates unchanged. The RuntimeException return type lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
