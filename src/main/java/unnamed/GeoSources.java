package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The geo data sources (geoip.dat / geosite.dat) a user can pick on the asset screen; the choice is
 * stored as "pref_geo_files_sources" and shown there.
 */
public final class GeoSources {
    public static final List<String> OPTIONS = Collections.unmodifiableList(Arrays.asList(
            "v2fly", "Loyalsoldier"));

    private GeoSources() {
    }
}
