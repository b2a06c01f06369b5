/*
 * Declares deleting a stored entry by string key and inserting a WorkProgress entry.
 */
package unnamed;

import androidx.work.impl.model.WorkProgress;

public interface CacheDao {
    void delete(String key);

    void insert(WorkProgress entry);
}
