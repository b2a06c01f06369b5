package unnamed;

/**
 * Adds no behaviour; both constructors pass content and media type to PayloadBase.
 */
public abstract class EncodedPayload extends PayloadBase {
    public EncodedPayload(String str, MediaType2 mediaType2) {
        super(str, mediaType2);
    }

    public EncodedPayload(byte[] bArr, MediaType2 mediaType2) {
        super(bArr, mediaType2);
    }
}
