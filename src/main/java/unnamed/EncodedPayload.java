/*
 * Abstract ez-vcard binary property that carries either a URL string or raw bytes plus a media
 * type, passing both straight to BinaryProperty.
 */
package unnamed;

import ezvcard.parameter.MediaTypeParameter;
import ezvcard.property.BinaryProperty;

public abstract class EncodedPayload extends BinaryProperty {
    public EncodedPayload(String str, MediaTypeParameter mediaType2) {
        super(str, mediaType2);
    }

    public EncodedPayload(byte[] bArr, MediaTypeParameter mediaType2) {
        super(bArr, mediaType2);
    }
}
