/*
 * Exposes a ByteBuffer together with a position and a limit.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface BufferHolder {
    int position();

    int limit();

    ByteBuffer getBuffer();
}
