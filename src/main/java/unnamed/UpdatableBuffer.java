/*
 * ByteUpdater that appends each single byte, or the i2 bytes starting at offset i, to its own
 * buffer in call order.
 */
package unnamed;

import java.io.IOException;

public final class UpdatableBuffer implements ByteUpdater {
    public final se0 buffer = new se0();
    public cb3 sink;

    @Override // unnamed.ByteUpdater
    public void update(byte b) throws IOException {
        this.buffer.write(b);
    }

    @Override // unnamed.ByteUpdater
    public void update(byte[] bArr, int i, int i2) throws IOException {
        this.buffer.write(bArr, i, i2);
    }
}
