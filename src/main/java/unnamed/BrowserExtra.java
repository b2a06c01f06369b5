package unnamed;

/**
 * The extra part of a browser dial request; a task only compares, hashes and prints it.
 */
public final class BrowserExtra {
}
