package unnamed;

/**
 * Base of a failure result; keeps the visible length it was created with.
 */
public abstract class BaseFailure {
    public final int visibleLength;

    public BaseFailure(int visibleLength) {
        this.visibleLength = visibleLength;
    }
}
