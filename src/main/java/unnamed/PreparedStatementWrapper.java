/*
 * Statement that prepares a handle from the Database at construction and forwards every bind to it
 * after an open check. Execution runs the handle's executor and never yields rows: step always
 * returns false, getColumnCount returns 0, and each column getter fails with code 21 and "no row".
 * reset does nothing. close closes the handle and then sets closed.
 */
package unnamed;

import java.io.IOException;

public final class PreparedStatementWrapper extends BaseStatement {
    public final StatementHandle statement;

    public PreparedStatementWrapper(Database connection, String sql) {
        super(connection, sql);
        // These getClass calls act as null checks: a null connection or sql throws
        // NullPointerException before prepare runs.
        connection.getClass();
        sql.getClass();
        this.statement = connection.prepare(sql);
    }

    @Override
    public final void bindBlob(int i, byte[] bytes) {
        ensureOpen();
        this.statement.bindBlob(i, bytes);
    }

    @Override
    public final void bindDouble(int i, double d) {
        ensureOpen();
        this.statement.bindDouble(i, d);
    }

    @Override
    public final void bindLong(int i, long j) {
        ensureOpen();
        this.statement.bindLong(i, j);
    }

    @Override
    public final void bindNull(int i) {
        ensureOpen();
        this.statement.bindNull(i);
    }

    @Override
    public final void bindString(int i, String str) {
        // A null string is rejected with NullPointerException. The other binds pass their values
        // through unchecked.
        str.getClass();
        ensureOpen();
        this.statement.bindString(i, str);
    }

    @Override
    public final void close() throws IOException {
        this.statement.close();
        this.closed = true;
    }

    @Override
    public final byte[] getBlob(int i) {
        ensureOpen();
        ToastUtils.fail(21, "no row");
        // If fail returns, throw null raises NullPointerException, so no value is ever returned;
        // the other getters below follow the same pattern.
        throw null;
    }

    @Override
    public final int getColumnCount() {
        ensureOpen();
        return 0;
    }

    @Override
    public final String getColumnName(int i) {
        ensureOpen();
        ToastUtils.fail(21, "no row");
        throw null;
    }

    @Override
    public final long getLong(int i) {
        ensureOpen();
        ToastUtils.fail(21, "no row");
        throw null;
    }

    @Override
    public final String getString(int i) {
        ensureOpen();
        ToastUtils.fail(21, "no row");
        throw null;
    }

    @Override
    public final boolean isNull(int i) {
        ensureOpen();
        ToastUtils.fail(21, "no row");
        throw null;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean step() {
        ensureOpen();
        // Runs the statement once through its executor. Returning false reports that no result row
        // is available.
        this.statement.executor.execute();
        return false;
    }
}
