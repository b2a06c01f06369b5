/*
 * Single-method callback that takes one InsertItem through insert.
 */
package unnamed;

public interface ItemInserter
{
    void insert(final InsertItem p0);
}
