/*
 * Abstract base implementing DataSource, adding no members of its own.
 */
package unnamed;

public abstract class BaseDataSource implements DataSource {
}
