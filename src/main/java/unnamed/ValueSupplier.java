/*
 * Returns a different value for each integer id from a single get(): storage handles, a one-time
 * profile migration, subscription index and list reads, a keystore, a clock reading, a free local
 * port, fetched text, a core controller and others. Case 2 runs case 4 through
 * ProfileCache.runLocked, so the ordered index is read under that lock. Kotlin-style Result values
 * (Unit or ErrorBox) record per-step failures, which are logged. Any other throwable escapes
 * unchecked through sneakyThrow.
 */
package unnamed;

import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.UserAssetActivity;

import java.io.File;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.Set;

import libv2ray.CoreController;
import libv2ray.Libv2ray;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;

public final class ValueSupplier implements ClickCallback {
    /**
     * Selects the branch in get; ids with no case of their own, such as 21 or 27, reach the
     * default branch.
     */
    public final int id;

    public ValueSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object get() {
        try {
            switch (this.id) {
                case 0: {
                    return MMKV.mmkvWithID("MAIN", 2);
                }
                case 1: {
                    // One-time migration of stored protected profiles.
                    if (AppConfigHandler.mainStorage().decodeLong("protected_profile_migration_version", 0L) < 1L) {
                        // Migration runs only while the stored version is below 1. Each protected
                        // profile's JSON is re-saved under the same id. One failure is logged and
                        // keeps the version unrecorded, so a later call retries every profile.
                        // With no keys at all, the migration counts as complete.
                        boolean allMigrated = true;
                        String[] profileIds = AppConfigHandler.protectedProfileStorage().allKeys();
                        if (profileIds != null) {
                            for (String profileId : profileIds) {
                                Object result;
                                try {
                                    String json = AppConfigHandler.protectedProfileStorage().decodeString(profileId);
                                    // A missing value is skipped but still counts as success.
                                    if (json != null) {
                                        AppConfigHandler.saveServer((ProfileItem) JsonParser.fromJson(json, ProfileItem.class), profileId);
                                    }
                                    result = Unit.INSTANCE;
                                } catch (Throwable throwable) {
                                    result = new ErrorBox(throwable);
                                }
                                // exceptionOrNull is non-null only when result holds an ErrorBox.
                                Throwable failure = ResultChecks.exceptionOrNull(result);
                                if (failure != null) {
                                    Log.e("VpnClient", "Failed to migrate protected profile: " + profileId, failure);
                                    allMigrated = false;
                                }
                            }
                        }
                        if (allMigrated) {
                            AppConfigHandler.finishProfileMigration();
                            AppConfigHandler.mainStorage().encode("protected_profile_migration_version", 1L);
                            AppConfigHandler.mainStorage().sync();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ArrayList migratedSubscriptions = new ArrayList<>();
                    // A null index, from a pending deletion or a failed save in case 4, makes this
                    // case return null.
                    Iterable subscriptionIds = (List) ProfileCache.runLocked(new ValueSupplier(4));
                    if (subscriptionIds == null) {
                        return null;
                    }
                    for (String subscriptionId : (Iterable<String>) subscriptionIds) {
                        String currentValue = AppConfigHandler.subscriptionStorage().decodeString(subscriptionId);
                        // Missing or blank entries are skipped; the rest become (id, parsed item)
                        // pairs in index order.
                        if (currentValue != null && !StringUtils.isBlank(currentValue)) {
                            Object subscriptionItem = JsonParser.fromJson(currentValue, SubscriptionItem.class);
                            migratedSubscriptions.add(new Pair(subscriptionId, subscriptionItem));
                        }
                    }
                    return migratedSubscriptions;
                }
                case 3: {
                    return MMKV.mmkvWithID("SUBSCRIPTION_REPLACEMENT_QUARANTINE", 2);
                }
                case 4: {
                    // Stored order first, then any stored subscriptions missing from it.
                    if (!AppConfigHandler.checkNoPendingDeletion(true)) {
                        Log.e("VpnClient", "Aborted subscription index read with a pending deletion");
                        return null;
                    }
                    // Reading stops with null when checkNoPendingDeletion(true) fails.
                    ArrayList storedOrder = AppConfigHandler.subscriptionOrder();
                    String[] keys = AppConfigHandler.subscriptionStorage().allKeys();
                    List allKeys;
                    if (keys != null) {
                        allKeys = ArraysKt.toList(keys);
                    } else {
                        allKeys = null;
                    }
                    // A null key array is treated as an empty list.
                    if (allKeys == null) {
                        allKeys = EmptyListHolder.INSTANCE;
                    }
                    HashSet existing = CollectionUtils.toHashSet(allKeys);
                    Set seen = new LinkedHashSet<>();
                    ArrayList ordered = new ArrayList<>();
                    // Example: stored order [b, x, a, b] with keys [a, b, c]. This loop keeps [b,
                    // a], dropping x as absent and the second b as a repeat. The next loop appends
                    // c, giving [b, a, c].
                    for (Object item : storedOrder) {
                        String subscriptionId = (String) item;
                        if (existing.contains(subscriptionId) && seen.add(subscriptionId)) {
                            ordered.add(item);
                        }
                    }
                    for (String subscriptionId : (List<String>) allKeys) {
                        if (seen.add(subscriptionId)) {
                            ordered.add(subscriptionId);
                        }
                    }
                    // An unchanged order is returned without a write; otherwise a failed save
                    // returns null.
                    if (ordered.equals(storedOrder) || AppConfigHandler.saveSubscriptionOrder(ordered)) {
                        return ordered;
                    }
                    return null;
                }
                case 5: {
                    return MMKV.mmkvWithID("SERVER_DELETION_INTENT", 2);
                }
                case 6: {
                    AppConfigHandler.deletionIntentStorage().sync();
                    return Unit.INSTANCE;
                }
                case 7: {
                    return MMKV.mmkvWithID("PROFILE_FULL_CONFIG", 2);
                }
                case 8: {
                    // Returns boxed false when public settings are disabled, or else the refresh
                    // result.
                    return AppConfigHandler.isPublicSettingsEnabled() ? AppConfigHandler.refreshPublicSettings(null) : false;
                }
                case 9: {
                    return MMKV.mmkvWithID("PROFILE_PROTECTED_CONFIG", 2);
                }
                case 10: {
                    return MMKV.mmkvWithID("SERVER_RAW", 2);
                }
                case 11: {
                    return MMKV.mmkvWithID("SERVER_AFF", 2);
                }
                case 12: {
                    return MMKV.mmkvWithID("SERVER_AREA", 2);
                }
                case 13: {
                    return MMKV.mmkvWithID("SUB", 2);
                }
                case 14: {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // A null parameter loads the keystore without an input stream.
                    keyStore.load(null);
                    return keyStore;
                }
                case 15: {
                    return Unit.INSTANCE;
                }
                case 16: {
                    // Milliseconds since boot, including deep sleep, boxed as a Long.
                    return SystemClock.elapsedRealtime();
                }
                case 17: {
                    // Fetch directly first, then through the running local proxy if there is one.
                    String content = HttpUtil.fetchUrlContent(0, "https://packagelist.example/proxy.txt");
                    // The first fetch passes port 0. If that returns null or empty, the fetch is
                    // retried through the running proxy's HTTP port. With no proxy, or with both
                    // attempts failing, the result is an empty string, never null.
                    if (content == null || content.length() == 0) {
                        Integer proxyPort = null;
                        ProbeConfig runningProxyPorts = LocalProxyManager.getRunningProxyPorts();
                        if (runningProxyPorts != null) {
                            proxyPort = runningProxyPorts.httpPort;
                        }
                        if (proxyPort != null) {
                            content = HttpUtil.fetchUrlContent(proxyPort.intValue(), "https://packagelist.example/proxy.txt");
                            if (content == null) {
                                content = "";
                            }
                        }
                    }
                    return content != null ? content : "";
                }
                case 18: {
                    return new UserAssetActivity.StateHolder();
                }
                case 19: {
                    // A snapshot is captured only when the heartbeat call returns true; otherwise
                    // the result is null.
                    return AppConfigHandler.startPublicSettingsHeartbeat(AppConfigHandler.INSTANCE, null, 3) ? ProfileSnapshotHolder.capture() : null;
                }
                case 20: {
                    return ProfileSnapshotHolder.capture();
                }
                case 25: {
                    // Bind to port 0 to obtain a free local port.
                    ServerSocket serverSocket = new ServerSocket(0);
                    // Binding port 0 lets the system choose a free port, which is read and then
                    // released by closing the socket.
                    int localPort;
                    try {
                        localPort = serverSocket.getLocalPort();
                    } catch (Throwable throwable) {
                        // On failure, closeFinally closes the socket, keeping any close error as
                        // suppressed, and the original throwable propagates.
                        try {
                            throw throwable;
                        } finally {
                            CloseableKt.closeFinally(serverSocket, throwable);
                        }
                    }
                    serverSocket.close();
                    return localPort;
                }
                case 26: {
                    return Boolean.TRUE;
                }
                case 28: {
                    CoreController coreController = Libv2ray.newCoreController(new CoreCallback());
                    Object object;
                    try {
                        // Protection is registered against VpnSessionManager.stateLock; a failure
                        // is reported with its class name only, and the controller is still
                        // returned.
                        coreController.registerSocketProtector(VpnSessionManager.stateLock);
                        object = Boolean.TRUE;
                    } catch (Throwable throwable) {
                        object = new ErrorBox(throwable);
                    }
                    Throwable throwable = ResultChecks.exceptionOrNull(object);
                    if (throwable != null) {
                        HashUtils.reportError("Unable to register Xray outbound socket protection [type=",
                                throwable.getClass().getSimpleName(), "]", "VpnClient");
                    }
                    Boolean registered = (Boolean) (object instanceof ErrorBox ? Boolean.FALSE : object);
                    return coreController;
                }
                default: {
                    // Builds a new NetworkChecker on the core dispatcher for every unmatched id.
                    Dispatcher dispatcher = VpnSessionManager.coreScope;
                    SwitchFunction exceptionHandler = new SwitchFunction(15);
                    SessionTask sessionTask = new SessionTask(2, null);
                    return new NetworkChecker(dispatcher, exceptionHandler, sessionTask, new SwitchFunction(16));
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as keystore or socket errors, propagate unchanged and
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
