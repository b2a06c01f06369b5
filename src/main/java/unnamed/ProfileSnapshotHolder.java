/*
 * Builds a ProfileSnapshot by walking the stored server list's guids and loading each profile.
 */
package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;

/** Takes a ProfileSnapshot of the stored server list. */
public final class ProfileSnapshotHolder {
    private ProfileSnapshotHolder() {
    }

    public static ProfileSnapshot capture() {
        ArrayList<ProfileItem> profiles = new ArrayList<>();
        for (String guid : AppConfigHandler.getServerList()) {
            ProfileItem profile = AppConfigHandler.getProfile(guid);
            // Guids with no stored profile are skipped; each loaded profile is stamped with its
            // guid so the snapshot's index matches the list.
            if (profile != null) {
                profile.guid = guid;
                profiles.add(profile);
            }
        }
        return new ProfileSnapshot(profiles);
    }
}
