package unnamed;

import com.belvetec.ang.dto.ProfileItem;

import java.util.Map;

/** The server profiles as read at one moment, by guid. */
public final class ProfileStore {
    public final Map<String, ProfileItem> profiles;

    public ProfileStore(Map<String, ProfileItem> profiles) {
        this.profiles = profiles;
    }

    public ProfileItem getProfile(String guid) {
        return profiles.get(guid);
    }

    /** A profile a routing rule can send traffic to: one with a known config type. */
    public static boolean isUsable(ProfileItem profile) {
        return profile.configType != null;
    }

    /** The profiles in stored order. */
    public java.util.Collection<ProfileItem> entries() {
        return profiles.values();
    }

    public java.util.List<ProfileItem> allProfiles() {
        return new java.util.ArrayList<>(profiles.values());
    }

    /** The profile of a guid, null if none. */
    public ProfileItem find(String guid) {
        return profiles.get(guid);
    }

    public ProfileItem findById(String guid) {
        return profiles.get(guid);
    }

    /** The first profile with these remarks, null if none. */
    public ProfileItem findByRemarks(String remarks) {
        for (ProfileItem profile : profiles.values()) {
            if (remarks != null && remarks.equals(profile.remarks)) {
                return profile;
            }
        }
        return null;
    }
}
