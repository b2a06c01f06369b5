/*
 * Wraps an exception as a QRResult. Equality, hash code and text are all derived from that one
 * exception.
 */
package unnamed;

public final class QRErrorResult extends QRResult
{
    public final Exception exception;

    public QRErrorResult(final Exception exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof QRErrorResult)) {
                return false;
            }
            // Exceptions are compared with equals, which Throwable leaves as identity unless a
            // subclass overrides it. Two wrappers of different but alike exceptions are therefore
            // unequal.
            if (!this.exception.equals(((QRErrorResult)o).exception)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "QRError(exception=" + this.exception + ")";
    }
}
