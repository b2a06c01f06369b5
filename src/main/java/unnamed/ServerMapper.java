package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.ServersCache;

/** Turns a stored profile into a line of the server list. */
public final class ServerMapper {
    public static final ServerMapper INSTANCE = new ServerMapper();

    private ServerMapper() {
    }

    public static ServersCache map(ProfileItem profile) {
        return new ServersCache(profile, profile.getGuid());
    }
}
