/*
 * Holds profiles in the order given, plus a guid index built once in the constructor, so
 * profile(guid) is a single map lookup instead of a list scan.
 */
package unnamed;

import com.belvetec.ang.dto.ProfileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The stored profiles at one moment, in list order, looked up by guid. */
public final class ProfileSnapshot {
    private final ArrayList<ProfileItem> profiles;
    private final Map<String, ProfileItem> byGuid = new HashMap<>();

    public ProfileSnapshot(ArrayList<ProfileItem> profiles) {
        this.profiles = profiles;
        for (ProfileItem profile : profiles) {
            // When two profiles share a guid, the later one wins in the index while both stay in
            // the list.
            byGuid.put(profile.guid, profile);
        }
    }

    public ArrayList<ProfileItem> getProfiles() {
        return profiles;
    }

    public ProfileItem profile(String guid) {
        return byGuid.get(guid);
    }
}
