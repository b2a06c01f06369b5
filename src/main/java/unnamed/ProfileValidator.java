package unnamed;

import com.belvetec.ang.dto.ProfileItem;

/** Readies a profile parsed from imported content: it belongs to the subscription it came with. */
public final class ProfileValidator {
    private ProfileValidator() {
    }

    public static void validate(ProfileItem profile, String subscriptionId) {
        profile.subscriptionId = subscriptionId == null ? "" : subscriptionId;
    }

    /** The config types a server profile may be saved with. */
    public static final java.util.Set<com.belvetec.ang.dto.EConfigType> SUPPORTED =
            java.util.EnumSet.allOf(com.belvetec.ang.dto.EConfigType.class);

    /** A profile is saved only with a supported config type; any other is refused. */
    public static void validate(ProfileItem profile) {
        if (profile.configType == null || !SUPPORTED.contains(profile.configType)) {
            throw new IllegalArgumentException("Unsupported server profile type: " + profile.configType);
        }
    }
}
