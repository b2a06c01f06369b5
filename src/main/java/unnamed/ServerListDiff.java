package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import com.belvetec.ang.dto.ServersCache;

import java.util.List;

/**
 * Compares two line lists for the line list adapter: a line is the same item when its guid is the
 * same, and unchanged when the entry is equal and the delay its row shows is still the stored one.
 */
public final class ServerListDiff extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;
    /** The delay each shown row was bound with, by guid. */
    public final java.util.Map shownDelays;

    public ServerListDiff(List oldList, List newList, java.util.Map shownDelays) {
        this.oldList = oldList;
        this.newList = newList;
        this.shownDelays = shownDelays;
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((ServersCache) this.oldList.get(oldItemPosition)).getGuid().equals(((ServersCache) this.newList.get(newItemPosition)).getGuid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ServersCache cache = (ServersCache) this.newList.get(newItemPosition);
        com.belvetec.ang.dto.ServerAffiliationInfo info = com.belvetec.ang.handler.AppConfigHandler.getServerAffiliationInfo(cache.getGuid());
        Long delay = info != null ? info.getTestDelayMillis() : 0L;
        return this.oldList.get(oldItemPosition).equals(cache) && delay.equals(this.shownDelays.get(cache.getGuid()));
    }
}
