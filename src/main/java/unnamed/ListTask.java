package unnamed;

import java.util.ArrayList;
import java.util.Map;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0: the start operations whose stored outcome is still PENDING, as StartRecord (token,
 * server guid, start sequence), read under the VPN bookkeeping lock.
 */
public final class ListTask implements Function0 {
    private static final String VPN_START_OUTCOME_PREFIX = "vpn_start_outcome_";
    public final int kind;

    public ListTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        ArrayList pending = new ArrayList<>();
        Map stored = com.belvetec.ang.handler.AppConfigHandler.INSTANCE.decodeStringsWithPrefix(VPN_START_OUTCOME_PREFIX);
        for (Object entry : stored.entrySet()) {
            String key = (String) ((Map.Entry) entry).getKey();
            StartOutcome outcome = RecordParser.parseStartOutcome((String) ((Map.Entry) entry).getValue());
            if (outcome == null || outcome.result != StartResult.PENDING) {
                continue;
            }
            pending.add(new StartRecord(key.substring(VPN_START_OUTCOME_PREFIX.length()), outcome.serverGuid,
                    outcome.sequence));
        }
        return pending;
    }
}
