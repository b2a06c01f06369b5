package unnamed;

import org.bouncycastle.util.encoders.Base64Encoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The shared base64 coder of Base64Utils: BouncyCastle's encoder under the name its callers use.
 */
public final class Base64Decoder extends Base64Encoder {
    public final int kind;

    public Base64Decoder(int kind) {
        this.kind = kind;
    }

    /** Encodes the first length bytes of data to out. */
    public final int encode(byte[] data, int length, OutputStream out) throws IOException {
        return encode(data, 0, length, out);
    }
}
