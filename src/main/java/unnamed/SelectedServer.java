package unnamed;

import com.belvetec.ang.dto.ProfileItem;

/**
 * The server selected before an import, and its guid: the import keeps that selection when the
 * server is still there, and otherwise picks one in the same subscription.
 */
public final class SelectedServer {
    public final ProfileItem profile;
    public final String selectedGuid;

    public SelectedServer(ProfileItem profile, String selectedGuid) {
        this.profile = profile;
        this.selectedGuid = selectedGuid;
    }
}
