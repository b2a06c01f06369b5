package unnamed;

import java.io.IOException;

/** A download that failed for want of a connection; it is worth trying again. */
public final class ConnectionError extends IOException {
    public ConnectionError(String message) {
        super(message);
    }
}
