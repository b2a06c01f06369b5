package unnamed;

/**
 * Base of iterators over LinkedEntry chains that must be told when a node is removed, so they can
 * step past it.
 */
public abstract class LinkedNodeBase {
    public abstract void onNodeRemoved(LinkedEntry linkedEntry);
}
