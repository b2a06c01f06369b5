package unnamed;

import com.belvetec.ang.handler.AppConfigHandler;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Saves parsed custom-config profiles (JSON or WireGuard files), each with its raw text, and
 * ranks the new guids against the server selected before the import as ParseJob does.
 */
public final class CustomProfileJob implements Runnable {
    public final List<ProfileEntry> items;
    public final boolean syncAutoSelect;
    public final LinkedHashSet<String> sameServerAndName;
    public final SelectedServer selected;
    public final LinkedHashSet<String> sameServer;
    public final LinkedHashSet<String> other;

    public CustomProfileJob(List<ProfileEntry> items, boolean syncAutoSelect, LinkedHashSet<String> sameServerAndName,
            SelectedServer selected, LinkedHashSet<String> sameServer, LinkedHashSet<String> other) {
        this.items = items;
        this.syncAutoSelect = syncAutoSelect;
        this.sameServerAndName = sameServerAndName;
        this.selected = selected;
        this.sameServer = sameServer;
        this.other = other;
    }

    public void execute() {
        run();
    }

    @Override
    public void run() {
        for (ProfileEntry entry : items) {
            String guid = AppConfigHandler.saveServer(entry.profile, "");
            if (guid == null || guid.isEmpty()) {
                continue;
            }
            AppConfigHandler.rawStore().encode(guid, entry.content);
            ParseJob.rank(selected.profile, entry.profile, guid, sameServerAndName, sameServer, other);
        }
    }
}
