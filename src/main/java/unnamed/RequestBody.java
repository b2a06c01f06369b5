/*
 * Abstract request body that reports its length and media type and writes its bytes to a buffered
 * sink; EMPTY is one shared instance built with the default priority.
 */
package unnamed;

import java.io.IOException;

public abstract class RequestBody {
    public static final RequestBodyImpl EMPTY;

    static {
        final Priority priority = Priority.DEFAULT;
        priority.getClass();
        EMPTY = new RequestBodyImpl(priority);
    }

    public abstract long contentLength();

    public abstract MediaType contentType();

    public abstract void writeTo(final BufferedSink sink) throws IOException;
}
