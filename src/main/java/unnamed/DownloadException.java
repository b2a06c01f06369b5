package unnamed;

import java.io.IOException;

/** A download failure that retrying cannot fix, such as a bad redirect or an unexpected status. */
public final class DownloadException extends IOException {
    public DownloadException(String message) {
        super(message);
    }

    /** The HTTP status the download ended with; -1 when none was recorded. */
    public int code = -1;
}
