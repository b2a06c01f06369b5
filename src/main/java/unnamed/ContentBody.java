package unnamed;

public final class ContentBody extends HttpBody {
    public final long contentLength;
    public final String contentType;
    public final RealSource source;

    public ContentBody(String str, long j, RealSource realSource) {
        this.contentType = str;
        this.contentLength = j;
        this.source = realSource;
    }

    @Override
    public final long getContentLength() {
        return this.contentLength;
    }

    @Override
    public final ContentType getMediaType() {
        // Returns null when no type was given or it fails to parse, so a malformed type never
        // throws here.
        String str = this.contentType;
        if (str != null) {
            ContentTypeParser parser = ContentType.parser;
            try {
                return ContentTypes.parse(str);
            } catch (IllegalArgumentException unused) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final ByteSource getSource() {
        return this.source;
    }
}
