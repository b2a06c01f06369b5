/*
 * Loads the item list for a string key by running a query inside a database transaction.
 */
package unnamed;

import java.util.List;

public final class ItemListLoader {
    public final LocalDatabase client;
    public final ItemCache cache;

    public ItemListLoader(LocalDatabase database) {
        this.client = database;
        this.cache = new ItemCache(0);
    }

    public final List load(String str) {
        // A null key throws here, before any database work starts.
        str.getClass();
        return (List) DbCoroutineUtils.runInTransaction(this.client, true, false, new ItemsQuery(str, 1));
    }
}
