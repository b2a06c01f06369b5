package unnamed;

/**
 * A list row that shows when it is picked up for dragging.
 */
public interface Selectable {
    void highlight();

    void clearSelection();
}
