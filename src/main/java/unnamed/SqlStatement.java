package unnamed;

/**
 * A prepared SQL statement of a DatabaseConnection. Arguments are bound by 1-based index, step
 * advances to the next row (false when there is none), columns are read by 0-based index, and the
 * statement is closed once done.
 */
public interface SqlStatement extends AutoCloseable {
    void bindBlob(int index, byte[] value);

    void bindLong(int index, long value);

    void bindText(int index, String value);

    long getLong(int column);

    String getText(int column);

    boolean step();

    @Override
    void close();
}
