package unnamed;

/**
 * What a drag-to-reorder list adapter offers its touch helper: moving an item, and the hooks run
 * when a drag ends.
 */
public interface ItemTouchListener {
    boolean onItemMove(int fromPosition, int toPosition);

    default void onClearView() {
    }

    default void refresh() {
    }
}
