package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import com.belvetec.ang.dto.ServersCache;

import java.util.List;

/**
 * Compares two line lists for the line list adapter: a line is the same item when its guid is the
 * same, and unchanged when the entry is equal.
 */
public final class ServerListDiff extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;

    public ServerListDiff(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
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
        return this.oldList.get(oldItemPosition).equals(this.newList.get(newItemPosition));
    }
}
