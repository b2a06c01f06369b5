/*
 * A State whose condition is always satisfied and which is never empty; asSelf returns this same
 * instance.
 */
package unnamed;

public final class TrueOnlyState extends State implements StateCondition {
    @Override
    public final boolean isSatisfied() {
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final TrueOnlyState asSelf() {
        return this;
    }

}
