package unnamed;

import com.belvetec.ang.dto.ProfileItem;

/** Readies a profile parsed from imported content: it belongs to the subscription it came with. */
public final class ProfileValidator {
    private ProfileValidator() {
    }

    public static void validate(ProfileItem profile, String subscriptionId) {
        profile.subscriptionId = subscriptionId == null ? "" : subscriptionId;
    }
}
