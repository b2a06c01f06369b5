package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

/**
 * What the edit screens may save against: the stored profiles, looked up by guid (a subscription
 * can only chain through profiles that are found), and the outbound tags routing rules may name.
 * This build holds no account tiers, so there is always a current policy and every tag is
 * accepted.
 */
public final class AccessPolicy {
    public static final AccessPolicy INSTANCE = new AccessPolicy();

    private AccessPolicy() {
    }

    /** The policy in force, or null when none is (the savers then store nothing). */
    public static AccessPolicy current() {
        return INSTANCE;
    }

    /** The stored profile with this guid, or null. */
    public ProfileItem findProfile(String guid) {
        return AppConfigHandler.getProfile(guid);
    }

    /** Checks the outbound tag a routing rule is saved with; every tag is allowed here. */
    public void accept(String outboundTag) {
    }
}
