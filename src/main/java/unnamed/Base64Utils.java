/*
 * Decodes a base64 string into bytes using one shared decoder. Any failure inside the decoder is
 * rethrown as a DecodeException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public abstract class Base64Utils {
    /**
     * One decoder instance shared by every call to decode.
     */
    public static final Base64Decoder decoder = new Base64Decoder(0);

    /**
     * Decodes a base64-encoded String.
     *
     * @throws DecodeException if the string cannot be decoded
     */
    public static byte[] decode(String base64) {
        // The buffer is presized at 3 bytes per 4 input characters, so 8 characters reserve 6
        // bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(3 * (base64.length() / 4));
        try {
            decoder.decode(base64, out);
        } catch (Exception e) {
            // The original exception is kept as the cause, and its message is appended to the new
            // one.
            throw new DecodeException(
                    new StringBuilder("unable to decode base64 string: ").append(e.getMessage()).toString(), e);
        }
        return out.toByteArray();
    }
}
