/*
 * Decodes a ZXing Result from a binary bitmap with an untyped hint map, and reset clears decoder
 * state between decodes.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;

import java.util.Map;

public interface Resolver {
    Result resolve(BinaryBitmap input, Map map);

    void reset();
}
