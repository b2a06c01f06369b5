package unnamed;

/**
 * An action that takes nothing and gives back a value (or Unit).
 */
public interface xr0 {
    Object a();
}
