/*
 * OkHttp response body that returns a fixed length and buffered source exactly as given to the
 * constructor. The content type string is parsed into a MediaType on each call.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class ContentBody extends ResponseBody {
    public final long contentLength;
    public final String contentType;
    public final BufferedSource source;

    public ContentBody(String str, long j, BufferedSource realSource) {
        this.contentType = str;
        this.contentLength = j;
        this.source = realSource;
    }

    @Override
    public final long contentLength() {
        return this.contentLength;
    }

    @Override
    public final MediaType contentType() {
        String str = this.contentType;
        if (str != null) {
            MediaType.Companion parser = MediaType.Companion;
            // MediaType.get throws IllegalArgumentException on a malformed string; catching it
            // makes a bad type yield null, the same as a missing one, instead of failing the
            // response.
            try {
                return MediaType.get(str);
            } catch (IllegalArgumentException unused) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final BufferedSource source() {
        return this.source;
    }
}
