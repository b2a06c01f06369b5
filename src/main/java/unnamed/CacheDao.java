package unnamed;

/**
 * Entries are inserted whole and deleted by their string key.
 */
public interface CacheDao {
    void delete(String key);

    void insert(CacheEntry entry);
}
