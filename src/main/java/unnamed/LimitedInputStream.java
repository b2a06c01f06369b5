/*
 * Wraps an input stream and forwards reads, skips and close to it, while tracking a remaining
 * count that available reports. The count starts at 2^30 and drops to 0 once any read reports end
 * of stream. Mode is stored, but every switch sends all values down the same branch.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
    public final int mode;
    public final InputStream stream;
    public int remaining;

    public LimitedInputStream(InputStream inputStream, int mode) {
        super();
        this.mode = mode;
        this.stream = inputStream;
        // 1073741824 is 2^30, so available reports about a gigabyte until end of stream is seen.
        this.remaining = 1073741824;
    }

    @Override
    public final int available() {
        switch (this.mode) {
            case 0:
            default:
                return this.remaining;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.mode) {
            case 0:
            default:
                this.stream.close();
                return;
        }
    }

    @Override
    public final int read() throws IOException {
        switch (this.mode) {
            case 0:
            default:
                int value = this.stream.read();
                // -1 means end of stream; from then on available returns 0.
                if (value == -1) {
                    this.remaining = 0;
                }
                return value;
        }
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        switch (this.mode) {
            case 0:
            default:
                // Skipping does not change remaining.
                return this.stream.skip(byteCount);
        }
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        switch (this.mode) {
            case 0:
            default:
                int count = this.stream.read(buffer);
                // Array reads apply the same end-of-stream rule as the single-byte read.
                if (count == -1) {
                    this.remaining = 0;
                }
                return count;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        switch (this.mode) {
            case 0:
            default:
                int count = this.stream.read(buffer, offset, length);
                if (count == -1) {
                    this.remaining = 0;
                }
                return count;
        }
    }
}
