package unnamed;

/**
 * Pairs a test on an item with a setter for its selected state.
 */
public interface SelectionCallback {
    boolean shouldHandle(Selectable selectable);
    void setSelected(Selectable selectable, boolean selected);
}
