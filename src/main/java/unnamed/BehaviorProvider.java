package unnamed;

public interface BehaviorProvider {
    /**
     * Supplies the BehaviorBase this object uses.
     */
    BehaviorBase getBehavior();
}
