package unnamed;

/**
 * A Node2 that wraps another; unwrap returns the wrapped node.
 */
public abstract class AbstractWrapper extends Node2 {
    public abstract Node2 unwrap();
}
