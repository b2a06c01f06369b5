package unnamed;

import android.util.Log;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Saves the share links of one import. Each line is counted once: saved (supported), an ss
 * method the core lacks, an unknown scheme, or a line that could not be read or saved (failed).
 * Lines whose remarks the subscription's filter (or exclude filter) drops, and repeats of a
 * server already saved in this batch, are passed over. The new guids are ranked against the
 * server selected before the import (rank): same kind, address and remarks (acceptAll), same kind
 * and address (reject), any other (accept14), as selectActiveProfile reads the sets.
 */
public final class ParseJob implements Runnable {
    public final List<String> lines;
    public final String subscriptionId;
    public final SubscriptionItem subItem;
    public final ProfileItem activeProfile;
    public final LinkedHashSet<String> serverAddrSet;
    public final LinkedHashSet<String> accept14;
    public final LinkedHashSet<String> acceptAll;
    public final LinkedHashSet<String> reject;
    public final boolean syncAutoSelect;
    public final ByteCounter supported;
    public final ByteCounter unsupportedShadowsocksMethod;
    public final ByteCounter configLimitReached;
    public final ByteCounter deferred;
    public final ByteCounter failed;
    public final ByteCounter unsupportedScheme;

    public ParseJob(List<String> lines, String subscriptionId, SubscriptionItem subItem, ProfileItem activeProfile,
            LinkedHashSet<String> serverAddrSet, LinkedHashSet<String> accept14, LinkedHashSet<String> acceptAll,
            LinkedHashSet<String> reject, boolean syncAutoSelect, ByteCounter supported,
            ByteCounter unsupportedShadowsocksMethod, ByteCounter configLimitReached, ByteCounter deferred,
            ByteCounter failed, ByteCounter unsupportedScheme) {
        this.lines = lines;
        this.subscriptionId = subscriptionId;
        this.subItem = subItem;
        this.activeProfile = activeProfile;
        this.serverAddrSet = serverAddrSet;
        this.accept14 = accept14;
        this.acceptAll = acceptAll;
        this.reject = reject;
        this.syncAutoSelect = syncAutoSelect;
        this.supported = supported;
        this.unsupportedShadowsocksMethod = unsupportedShadowsocksMethod;
        this.configLimitReached = configLimitReached;
        this.deferred = deferred;
        this.failed = failed;
        this.unsupportedScheme = unsupportedScheme;
    }

    public void execute() {
        run();
    }

    @Override
    public void run() {
        for (String line : lines) {
            EConfigType type = ShareLinkParser.typeOf(line);
            if (type == null || !SubscriptionUtils.Companion.isProxyConfigLink(line.trim())) {
                unsupportedScheme.count++;
                continue;
            }
            if (type == EConfigType.SHADOWSOCKS) {
                String method = ShareLinkParser.ssMethod(line);
                if (method != null && !ShareLinkParser.SS_METHODS.contains(method)) {
                    unsupportedShadowsocksMethod.count++;
                    continue;
                }
            }
            ProfileItem profile = ShareLinkParser.parse(line);
            if (profile == null) {
                failed.count++;
                continue;
            }
            if (subItem != null && (!ImportRules.matchesFilter(profile.remarks, subItem.filter)
                    || (subItem.excludeFilter != null && !subItem.excludeFilter.trim().isEmpty()
                    && ImportRules.matchesFilter(profile.remarks, subItem.excludeFilter)))) {
                continue;
            }
            String address = type + "|" + profile.server + "|" + profile.serverPort + "|" + profile.password;
            if (!serverAddrSet.add(address)) {
                continue;
            }
            profile.subscriptionId = subscriptionId;
            try {
                String guid = AppConfigHandler.saveServer(profile, "");
                if (guid == null || guid.isEmpty()) {
                    failed.count++;
                    continue;
                }
                supported.count++;
                rank(activeProfile, profile, guid, accept14, acceptAll, reject);
            } catch (Exception e) {
                Log.e("Shadowrocket", "Failed to save imported server [type=" + e.getClass().getSimpleName() + "]");
                failed.count++;
            }
        }
    }

    /**
     * Adds guid to the first set whose match with the selected server it meets. The callers hand their
     * sets in the order selectActiveProfile receives them, which tries the second first, then the third.
     */
    public static void rank(ProfileItem active, ProfileItem profile, String guid, LinkedHashSet<String> other,
            LinkedHashSet<String> sameServerAndName, LinkedHashSet<String> sameServer) {
        boolean sameAddress = active != null && active.configType == profile.configType
                && Objects.equals(active.server, profile.server) && Objects.equals(active.serverPort, profile.serverPort);
        if (sameAddress && Objects.equals(active.remarks, profile.remarks)) {
            sameServerAndName.add(guid);
        } else if (sameAddress) {
            sameServer.add(guid);
        } else {
            other.add(guid);
        }
    }
}
