/*
 * Each entry's profile goes through AppConfigHandler.saveServer with an empty second argument, and
 * the returned guid keys both the raw text in rawStore and the ranking. The three sets come from
 * the caller and are filled in place by ParseJob.rank.
 */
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
    public final LinkedHashSet<String> other;
    public final SelectedServer selected;
    public final LinkedHashSet<String> sameServerAndName;
    public final LinkedHashSet<String> sameServer;

    public CustomProfileJob(List<ProfileEntry> items, boolean syncAutoSelect, LinkedHashSet<String> other,
            SelectedServer selected, LinkedHashSet<String> sameServerAndName, LinkedHashSet<String> sameServer) {
        this.items = items;
        this.syncAutoSelect = syncAutoSelect;
        this.other = other;
        this.selected = selected;
        this.sameServerAndName = sameServerAndName;
        this.sameServer = sameServer;
    }

    /**
     * Runs the loop on the calling thread, exactly as run() does.
     */
    public void execute() {
        run();
    }

    @Override
    public void run() {
        for (ProfileEntry entry : items) {
            String guid = AppConfigHandler.saveServer(entry.profile, "");
            // A null or empty guid means the save produced no server, so that entry gets no raw
            // text and no rank and the loop moves on.
            if (guid == null || guid.isEmpty()) {
                continue;
            }
            AppConfigHandler.rawStore().encode(guid, entry.content);
            ParseJob.rank(selected.profile, entry.profile, guid, other, sameServerAndName, sameServer);
        }
    }
}
