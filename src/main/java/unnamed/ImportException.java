/*
 * Checked IOException subtype that carries only a message string.
 */
package unnamed;

import java.io.IOException;

public final class ImportException extends IOException {
    private static final long serialVersionUID = 1L;

    public ImportException(String str) {
        super(str);
    }
}
