package unnamed;

import com.belvetec.ang.dto.AppInfo;
import com.belvetec.ang.handler.AppConfigHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads stored lists. Kind 0 gives the apps chosen for per-app proxy (selectedApps); kind 1, run as
 * a task (ProfileCache.reload after a restore), gives the profile list as stored now.
 */
public final class ProfileListLoader implements ClickCallback {
    public final int kind;

    public ProfileListLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return AppConfigHandler.getServerList();
    }

    /** The stored per-app proxy packages; only the package name of each entry is known. */
    public final List<AppInfo> selectedApps() {
        Set<String> packages = AppConfigHandler.settingsStorage().decodeStringSet("pref_per_app_proxy_set");
        ArrayList<AppInfo> apps = new ArrayList<>();
        if (packages != null) {
            for (String name : packages) {
                apps.add(new AppInfo(name, name, null, false));
            }
        }
        return apps;
    }
}
