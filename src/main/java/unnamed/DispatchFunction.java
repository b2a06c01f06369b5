/*
 * One Function1 implementation whose invoke switches on kind, so a single class can serve as
 * several bound callbacks. The receiver passed to the constructor is cast to whatever each branch
 * expects: AppConfigHandler, ConfigStore, MainActivity, a Map or ServerMapper. Some branches
 * return a value (a journal write result, a billing record, a profile item or a mapped server).
 * The others perform a side effect and return UnitValue.INSTANCE, as does any kind without a case.
 * Each kind must be paired with a matching receiver and argument type, or the casts throw
 * ClassCastException.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServersCache;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.handler.MmkvManager$StoredServerSnapshot;
import com.belvetec.ang.handler.MmkvManager$SubscriptionServersSnapshot;
import com.belvetec.ang.handler.SnapshotLoader;
import com.belvetec.ang.ui.MainActivity;

import io.github.g00fy2.quickie.QRScannerActivity;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.Job;

import org.json.JSONObject;

/** Function reference whose target is chosen by {@link #kind}. */
public final class DispatchFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * Fixed at construction; this is the only input invoke uses to pick its branch.
     */
    public final int kind;

    public DispatchFunction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        // The first six arguments go to Kotlin's function-reference base: arity, bound receiver,
        // owner class, name, signature and flags. The seventh becomes kind.
        super(i, obj, cls, str, str2, i2);
        this.kind = i3;
    }

    @Override
    public final Object invoke(Object p0) {
        int i = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 0:
                MmkvManager$SubscriptionServersSnapshot savedSnapshot = (MmkvManager$SubscriptionServersSnapshot) p0;
                ((AppConfigHandler) this.receiver).getClass();
                AppConfigHandler.saveSnapshot(savedSnapshot);
                break;
            case 1:
                MmkvManager$SubscriptionServersSnapshot snapshot = (MmkvManager$SubscriptionServersSnapshot) p0;
                ((AppConfigHandler) this.receiver).getClass();
                SubscriptionReplacementJournalWrite snapshotResult = null;
                // A null or blank snapshot id returns FAILED without building a loader.
                if (StringUtils.isNullOrBlank(snapshot.getId())) {
                    snapshotResult = SubscriptionReplacementJournalWrite.FAILED;
                } else {
                    // Size weight used below: 48 per key, 1536 per server and 2 per counted
                    // character. For example, 3 keys, 2 servers and 500 characters give 144 + 3072
                    // + 1000 = 4216.
                    long j = 0;
                    // For each server, adds the character lengths of remark, host, path and the
                    // profile's JSON form, counting a null as 0.
                    for (MmkvManager$StoredServerSnapshot stored : snapshot.getServers()) {
                        String remark = stored.getRemark();
                        long length = remark != null ? remark.length() : 0L;
                        String host = stored.getHost();
                        long length2 = length + (host != null ? host.length() : 0L);
                        String path = stored.getPath();
                        long length3 = length2 + (path != null ? path.length() : 0L);
                        String configJson = JsonUtil.serializer.toJson(stored.getProfile());
                        j += length3 + (configJson != null ? configJson.length() : 0L);
                    }
                    // rough size estimate of the snapshot handed to the loader
                    snapshotResult = (SubscriptionReplacementJournalWrite) ProfileCache.getOrPut(new SnapshotLoader(snapshot, (snapshot.getKeys().size() * 48L) + (snapshot.getServers().size() * 1536L) + (j * 2)));
                }
                // Returns FAILED for a blank id; otherwise returns what the cache lookup yields.
                return snapshotResult;
            case 2:
                WelfareLineBilling welfareLineBilling = null;
                String str = (String) p0;
                ((ConfigStore) this.receiver).getClass();
                // Each billing record is stored under its own key, built from a fixed prefix plus
                // the id; a missing entry leaves the result null.
                String decodeString = AppConfigHandler.settingsStorage().decodeString("rocket_confirmed_billing_v1:" + str);
                if (decodeString != null) {
                    try {
                        // Entries longer than 512 characters are skipped unparsed. Every failed
                        // check below throws, and the catch swallows the exception, so any invalid
                        // entry yields null.
                        if (decodeString.length() <= 512) {
                            JSONObject jSONObject = new JSONObject(decodeString);
                            int sourceId = jSONObject.optInt("source_id");
                            String string = jSONObject.getString("tier");
                            int multiplier = jSONObject.optInt("multiplier");
                            // Only version 1 with a positive source_id passes. optInt returns 0
                            // for a missing number, so such entries fail here.
                            if (jSONObject.optInt("version") != 1 || sourceId <= 0) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // The id must equal "ads-" followed by the lowercase hex SHA-256 of
                            // the decimal source_id, which ties the record to its key. For
                            // example, source_id 7 hashes the UTF-8 text "7".
                            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                            byte[] bytes = String.valueOf(sourceId).getBytes(Charsets.UTF_8);
                            bytes.getClass();
                            byte[] digest = messageDigest.digest(bytes);
                            digest.getClass();
                            StringBuilder sb = new StringBuilder("");
                            int count = 0;
                            int digestLength = digest.length;
                            int index = 0;
                            while (index < digestLength) {
                                byte b = digest[index];
                                count++;
                                // Separator, prefix and suffix are all empty, so the 32 digest
                                // bytes simply concatenate into 64 hex characters.
                                if (count > 1) {
                                    sb.append((CharSequence) "");
                                }
                                // Java's %02x on a Byte prints the unsigned value, so a negative
                                // byte such as -1 becomes "ff".
                                String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                                sb.append((CharSequence) format);
                                index++;
                            }
                            sb.append((CharSequence) "");
                            if (!str.equals("ads-" + sb.toString())) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // The tier must be public or member, and the multiplier must fall
                            // within 1 to 30 inclusive.
                            if (!SetsKt.setOf(new String[]{"public", "member"}).contains(string) || 1 > multiplier || multiplier >= 31) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // Reached only when every check has passed.
                            welfareLineBilling = new WelfareLineBilling(str, sourceId, multiplier, Objects.requireNonNull(string));
                        }
                    } catch (Exception unused) {
                    }
                }
                return welfareLineBilling;
            case 5:
                ServersCache server = (ServersCache) p0;
                server.getClass();
                MainActivity mainActivity = (MainActivity) this.receiver;
                // The click is ignored unless the activity is visible, not paused or destroyed,
                // has no active transaction and no switch in progress, and no earlier job is still
                // active.
                if (mainActivity.visible && !mainActivity.paused && !mainActivity.destroyed && !mainActivity.getViewModel().isTransactionActive() && !mainActivity.switching) {
                    Job job = mainActivity.job;
                    if (job == null || !job.isActive()) {
                        // Until setup is complete, the click opens setup instead of choosing a
                        // server.
                        if (!mainActivity.isReady()) {
                            mainActivity.openSetup();
                        } else {
                            List servers = mainActivity.getViewModel().getServerListSnapshot();
                            boolean found = false;
                            // The clicked server must still appear in the current list, matched by
                            // id. Otherwise a short message is shown and nothing is selected.
                            for (Object item : servers) {
                                if (Intrinsics.areEqual(((ServersCache) item).getId(), server.getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (servers.isEmpty() || !found) {
                                mainActivity.showMessage("线路已更新，请重新选择").show();
                            } else {
                                mainActivity.refreshServers();
                                HomeView homeView = mainActivity.dashboard;
                                // dashboard is a late-initialized property; reading it before
                                // assignment throws UninitializedPropertyAccessException.
                                if (homeView == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("dashboard");
                                    throw null;
                                }
                                homeView.selectTab(0);
                                // If the clicked server is already the selected one, a connection
                                // starts only when the VPN ready state is not true. A different
                                // server goes through switchServer instead.
                                if (Intrinsics.areEqual(AppConfigHandler.getSelectedServer(), server.getId())) {
                                    if (!Intrinsics.areEqual(mainActivity.getViewModel().getVpnReadyState().getValue(), Boolean.TRUE)) {
                                        mainActivity.startConnection();
                                    }
                                } else {
                                    mainActivity.switchServer(server, true);
                                }
                            }
                        }
                    }
                }
                break;
            case 6:
                AdItem openLinkRequest = (AdItem) p0;
                openLinkRequest.getClass();
                AtomicBoolean flag = MainActivity.SHARED_FLAG;
                MainActivity mainActivity2 = (MainActivity) this.receiver;
                // Before setup is complete, opening a link is replaced by opening setup.
                if (!mainActivity2.isReady()) {
                    mainActivity2.openSetup();
                } else {
                    // Only a link extracted from the item's url is opened; if none is found,
                    // nothing happens. If no activity can handle the VIEW intent, a message is
                    // shown instead of crashing.
                    String extractLink = LinkUtils.extractLink(openLinkRequest.url);
                    if (extractLink != null) {
                        try {
                            mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(extractLink)));
                        } catch (Exception e) {
                            mainActivity2.showMessage("无法打开通知链接，请确认已安装浏览器").show();
                        }
                    }
                }
                break;
            case 7:
                // getClass rejects a null state before it is forwarded to the activity.
                AdTaskState adTaskState = (AdTaskState) p0;
                adTaskState.getClass();
                AtomicBoolean flag2 = MainActivity.SHARED_FLAG;
                ((MainActivity) this.receiver).updateAdState(adTaskState);
                break;
            case 8:
                // Looks up a profile by string key in the receiver map, returning null for an
                // absent key.
                return (ProfileItem) ((Map) this.receiver).get((String) p0);
            case 9:
                ProfileItem profileItem = (ProfileItem) p0;
                ((ServerMapper) this.receiver).getClass();
                // Delegates to the static mapper; the receiver is only null-checked.
                return ServerMapper.map(profileItem);
            // Kinds 3, 4 and 10 and above copied library internals (quickie's scanner callbacks, Kotlin's
            // Regex, and callbacks of other libraries); they are in DispatchFunctionLibraryParts.
        }
        // Reached when a side-effect branch breaks out and when a kind has no case.
        return unit;
    }
}
