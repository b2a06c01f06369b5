/*
 * Function1 that holds many small callbacks in one class and picks the body by id. The cases cover
 * prize labels, sequence and string helpers, a night-mode check, SQL reads and a delete, inbound
 * protocol filters, VPN start checks and reporting, and parsing of stored start and stop outcome
 * entries. Each case casts its argument to the type it needs, so a wrong argument type throws
 * ClassCastException. Ids 0, 1 and 18, and every id not listed, run the default WorkProgress
 * delete. Any exception thrown inside passes out unchanged through sneakyThrow.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Service;
import android.content.res.Resources;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.sequences.Sequence;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class SwitchFunction implements Function1 {
    public final int id;

    public SwitchFunction(int i) {
        this.id = i;
    }

    /**
     * The second argument is ignored; both constructors only set id.
     */
    public SwitchFunction(int i, Object obj) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object p0) {
        try {
            boolean result = false;
            switch (this.id) {
                case 2:
                    Prize prize = (Prize) p0;
                    // Formats the coins, then a fixed label padded with spaces, then the prize id.
                    return prize.coins + " 火箭币     " + prize.id;
                case 3:
                    throw new NotImplementedError();
                case 4:
                    Sequence sequence = (Sequence) p0;
                    return sequence.iterator();
                case 5:
                    return p0;
                case 6:
                    return Boolean.valueOf(p0 == null);
                case 7:
                    return Boolean.TRUE;
                case 8:
                    ProfileItem item = (ProfileItem) p0;
                    return StringsKt.trim((CharSequence) item.getTitle()).toString();
                case 9:
                    String text = (String) p0;
                    // True for any non-empty string, even one made only of spaces.
                    return Boolean.valueOf(text.length() > 0);
                case 10:
                    return Boolean.TRUE;
                case 11:
                    Resources resources = (Resources) p0;
                    int uiMode = resources.getConfiguration().uiMode;
                    // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES. So uiMode 0x21 gives
                    // true and 0x11 gives false.
                    return Boolean.valueOf((uiMode & 48) == 32);
                case 12:
                    DatabaseConnection connection = (DatabaseConnection) p0;
                    // DISTINCT already removes duplicate ids. The finally block closes the
                    // statement even if a step or read throws.
                    SqlStatement prepare = connection.prepare("SELECT DISTINCT work_spec_id FROM SystemIdInfo");
                    try {
                        ArrayList arrayList = new ArrayList();
                        while (prepare.step()) {
                            arrayList.add(prepare.getText(0));
                        }
                        return arrayList;
                    } finally {
                        prepare.close();
                    }
                case 13:
                    // Advances the given statement once and returns what step reports.
                    result = ((SqlStatement) p0).step();
                    return Boolean.valueOf(result);
                case 14:
                    SqlStatement statement = (SqlStatement) p0;
                    Set idSet = SetsKt.createSetBuilder();
                    while (statement.step()) {
                        // Each long is narrowed to int, so 4294967297 becomes 1, and duplicates
                        // collapse in the built set.
                        idSet.add((int) statement.getLong(0));
                    }
                    Set ids = SetsKt.build(idSet);
                    return ids;
                case 15:
                    VpnStartSnapshot snapshot = (VpnStartSnapshot) p0;
                    // True only when all of these hold: the core is running with a finalized
                    // notification, no start, stop or unconfirmed stop is in progress, and the
                    // running server guid matches the snapshot. The stored
                    // vpn_latest_start_sequence, which defaults to 0, must also equal its
                    // startSequence.
                    if (VpnSessionManager.isCoreRunning() && VpnSessionManager.notificationFinalized && !VpnSessionManager.starting && !VpnSessionManager.stopping && !VpnSessionManager.hasUnconfirmedStop()) {
                        if (Intrinsics.areEqual(VpnSessionManager.getRunningServerGuid(), snapshot.guid) && AppConfigHandler.settingsStorage().decodeLong("vpn_latest_start_sequence", 0L) == snapshot.startSequence) {
                            ProbeConfig runningProxyPorts = LocalProxyManager.getRunningProxyPorts();
                            Integer port = runningProxyPorts != null ? runningProxyPorts.webProbePort : null;
                            // a missing port counts as 0
                            if ((port != null ? port.intValue() : 0) == snapshot.port) {
                                result = true;
                            }
                        }
                    }
                    return Boolean.valueOf(result);
                case 16:
                    VpnCheckStatus vpnCheckStatus = (VpnCheckStatus) p0;
                    CheckPhase checkPhase = vpnCheckStatus.phase;
                    Service service = VpnSessionManager.getActiveService();
                    if (service != null) {
                        Objects.toString(checkPhase);
                        // The payload is sent only while an active service exists. Without one,
                        // nothing is sent and Unit is still returned.
                        JSONObject put = new JSONObject().put("guid", vpnCheckStatus.guid).put("start", vpnCheckStatus.start).put("check", vpnCheckStatus.check).put("phase", checkPhase.name()).put("detail", vpnCheckStatus.detail);
                        Object elapsed = vpnCheckStatus.elapsed;
                        // org.json removes a key that is put with null, so JSONObject.NULL keeps
                        // elapsed in the payload as an explicit null.
                        if (elapsed == null) {
                            elapsed = JSONObject.NULL;
                        }
                        String payload = put.put("elapsed", elapsed).toString();
                        RocketHelper.sendConnectedDelayResult(service, 63, payload, vpnCheckStatus.guid, vpnCheckStatus.start);
                    }
                    Unit unit = Unit.INSTANCE;
                    return unit;
                case 17:
                    ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo) p0;
                    // Returns only the class name of the service's component.
                    return serviceInfo.service.getClassName();
                case 19:
                    V2rayConfig.InboundBean inbound = (V2rayConfig.InboundBean) p0;
                    return Boolean.valueOf(Intrinsics.areEqual(inbound.getProtocol(), "http"));
                case 20:
                    V2rayConfig.InboundBean inbound2 = (V2rayConfig.InboundBean) p0;
                    // Accepts socks and http inbounds; any other protocol, including null, gives
                    // false.
                    if (!Intrinsics.areEqual(inbound2.getProtocol(), "socks") && !Intrinsics.areEqual(inbound2.getProtocol(), "http")) {
                        result = false;
                        return Boolean.valueOf(result);
                    }
                    result = true;
                    return Boolean.valueOf(result);
                case 21:
                    Map.Entry stopEntry = (Map.Entry) p0;
                    String stopKey = (String) stopEntry.getKey();
                    String stopValue = (String) stopEntry.getValue();
                    StopRecord pendingStop = null;
                    // An entry such as vpn_stop_outcome_abc with a PENDING outcome becomes
                    // StopRecord("abc", sequence). Any other prefix, a blank guid, a null parse or
                    // any other result gives null.
                    if (StringsKt.startsWith(stopKey, "vpn_stop_outcome_", false)) {
                        String stopGuid = StringsKt.removePrefix(stopKey, "vpn_stop_outcome_");
                        StopOutcome stopRecord = RecordParser.parseStopOutcome(stopValue);
                        if (!StringsKt.isBlank(stopGuid) && (stopRecord == null ? null : stopRecord.result) == StopResult.PENDING) {
                            pendingStop = new StopRecord(stopGuid, stopRecord.sequence);
                        }
                    }
                    return pendingStop;
                case 22:
                    StopRecord pendingStopItem = (StopRecord) p0;
                    return pendingStopItem.guid;
                case 23:
                    Map.Entry startEntry = (Map.Entry) p0;
                    String startKey = (String) startEntry.getKey();
                    String startValue = (String) startEntry.getValue();
                    StartRecord pendingStart = null;
                    // Same scan for start outcomes, except that a PENDING start also keeps its
                    // serverGuid.
                    if (StringsKt.startsWith(startKey, "vpn_start_outcome_", false)) {
                        String startGuid = StringsKt.removePrefix(startKey, "vpn_start_outcome_");
                        StartOutcome startRecord = RecordParser.parseStartOutcome(startValue);
                        if (!StringsKt.isBlank(startGuid) && (startRecord == null ? null : startRecord.result) == StartResult.PENDING) {
                            pendingStart = new StartRecord(startGuid, startRecord.serverGuid, startRecord.sequence);
                        }
                    }
                    return pendingStart;
                case 24:
                    StartRecord pendingStartItem = (StartRecord) p0;
                    // Cases 24 and 25 do the same thing: both return the record's token.
                    return pendingStartItem.token;
                case 25:
                    StartRecord pendingStartItem2 = (StartRecord) p0;
                    return pendingStartItem2.token;
                case 26:
                    // Only strictly positive values pass; 0 and negative values give false.
                    if (((Number) p0).longValue() > 0) {
                        result = true;
                    }
                    return Boolean.valueOf(result);
                case 27:
                    if (((Number) p0).longValue() > 0) {
                        result = true;
                    }
                    return Boolean.valueOf(result);
                case 28:
                    ResourceMatcher resourceMatcher = (ResourceMatcher) p0;
                    // Uses the simple name of the runtime class, so an anonymous class gives an
                    // empty string.
                    return resourceMatcher.getClass().getSimpleName();
                default:
                    DatabaseConnection connection2 = (DatabaseConnection) p0;
                    // The statement is closed on both paths, and a failure in step is rethrown
                    // after closing.
                    SqlStatement prepare2 = connection2.prepare("DELETE FROM WorkProgress");
                    try {
                        prepare2.step();
                        prepare2.close();
                        return Unit.INSTANCE;
                    } catch (Throwable th) {
                        prepare2.close();
                        throw th;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
