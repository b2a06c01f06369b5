package unnamed;

/**
 * A callback that takes nothing and gives back a value.
 */
public interface ClickCallback {
    Object get();
}
