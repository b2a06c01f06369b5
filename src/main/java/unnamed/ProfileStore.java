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
}
