package unnamed;

/**
 * A callback that takes one value and gives back a result (or Unit).
 */
public interface ActivityObserver {
    Object invoke(Object value);
}
