/*
 * A closable connection that turns SQL text into a SqlStatement through prepare.
 */
package unnamed;

public interface DatabaseConnection extends AutoCloseable {
    SqlStatement prepare(String sql);
}
