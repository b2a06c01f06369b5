/*
 * Interface for calling something with any number of untyped arguments.
 */
package unnamed;

public interface VarargsCallable {
    Object call(final Object... args);
}
