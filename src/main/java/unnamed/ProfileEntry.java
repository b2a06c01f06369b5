package unnamed;

import com.belvetec.ang.dto.ProfileItem;

/** A parsed custom-config profile and the raw text it was parsed from. */
public final class ProfileEntry {
    public final ProfileItem profile;
    public final String content;

    public ProfileEntry(ProfileItem profile, String content) {
        this.profile = profile;
        this.content = content;
    }
}
