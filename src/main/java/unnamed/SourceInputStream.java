/*
 * Presents an okio source as a java.io.InputStream. Mode 0 reads straight from an in-memory
 * Buffer. Any other mode reads through a RealBufferedSource and refills its buffer from the
 * underlying source, in requests of up to 8192 bytes, only when the buffer is empty. Each method
 * switches on mode and casts the source to match, so the source must be a Buffer for mode 0 and a
 * RealBufferedSource otherwise, or the cast throws ClassCastException. In buffered mode, calls
 * made after the source is closed go to ThrowsKt.throwIoException with "closed".
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.internal.Util;
import okio.Buffer;
import okio.RealBufferedSource;
import okio.Segment;
import okio.SegmentPool;
import okio.Source;

public final class SourceInputStream extends InputStream {
    public final int mode;
    public final Source source;

    public SourceInputStream(Source source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    private final void noop() {}

    @Override
    public final int available() {
        int mode = this.mode;
        Source source = this.source;
        switch (mode) {
            case 0:
                // The size is capped at Integer.MAX_VALUE because the result is an int; a 3 GB
                // buffer reports 2147483647.
                return (int) Math.min(((Buffer) source).size(), 2147483647L);
            default:
                RealBufferedSource realSource = (RealBufferedSource) source;
                if (!realSource.closed) {
                    // Only bytes already buffered are reported. Nothing is pulled from the
                    // underlying source, so this can be 0 before the end of the stream.
                    return (int) Math.min(realSource.bufferField.size(), 2147483647L);
                }
                ThrowsKt.throwIoException("closed");
                return 0;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.mode) {
            case 0:
                // Closing has no effect on a plain Buffer, which stays readable.
                break;
            default:
                ((RealBufferedSource) this.source).close();
                break;
        }
    }

    @Override
    public final int read() throws IOException {
        int mode = this.mode;
        Source source = this.source;
        switch (mode) {
            case 0:
                Buffer buffer = (Buffer) source;
                // An empty buffer means end of stream, since a plain Buffer has no source behind
                // it to refill from.
                if (buffer.size() <= 0) {
                    return -1;
                }
                // Masking keeps the result in 0..255, so a 0xFF byte returns 255 rather than -1,
                // which callers would read as end of stream.
                return buffer.readByte() & 255;
            default:
                RealBufferedSource realSource = (RealBufferedSource) source;
                Buffer buffer2 = realSource.bufferField;
                if (!realSource.closed) {
                    // A refill happens only when the buffer is empty. A -1 from the underlying
                    // source means it is exhausted.
                    if (buffer2.size() == 0 && realSource.source.read(buffer2, 8192L) == -1) {
                        return -1;
                    }
                    return buffer2.readByte() & 255;
                }
                ThrowsKt.throwIoException("closed");
                return 0;
        }
    }

    @Override
    public final String toString() {
        int mode = this.mode;
        Source source = this.source;
        switch (mode) {
            case 0:
                return ((Buffer) source) + ".inputStream()";
            default:
                return ((RealBufferedSource) source) + ".inputStream()";
        }
    }

    /**
     * In mode 1 this repeatedly refills the buffer and writes each batch straight from the segment
     * arrays to out, without copying into a temporary array. It returns the total number of bytes
     * written once the underlying source reports end of stream.
     */
    @Override
    public long transferTo(OutputStream out) throws IOException {
        switch (this.mode) {
            case 1:
                RealBufferedSource realSource = (RealBufferedSource) this.source;
                Buffer buffer = realSource.bufferField;
                long total = 0;
                if (!realSource.closed) {
                    while (true) {
                        if (buffer.size() == 0 && realSource.source.read(buffer, 8192L) == -1) {
                            break;
                        }
                        long remaining = buffer.size();
                        total += remaining;
                        Util.checkOffsetAndCount(remaining, 0L, remaining);
                        Segment segment = buffer.head;
                        while (remaining > 0) {
                            // Each write covers at most the rest of the current segment. For
                            // example, with 10000 bytes remaining and a head segment spanning pos
                            // 0 to limit 8192, it writes 8192 bytes and then moves on to the next
                            // segment with 1808 left.
                            int min = (int) Math.min(remaining, segment.limit - segment.pos);
                            out.write(segment.data, segment.pos, min);
                            int pos = segment.pos + min;
                            segment.pos = pos;
                            long byteCount = min;
                            // The buffer's size is reduced by exactly the bytes just written, so
                            // size stays in step with the segments that remain.
                            buffer.setSize$okio(buffer.size() - byteCount);
                            remaining -= byteCount;
                            // A fully consumed segment is unlinked, its successor becomes the
                            // head, and the old one goes back to the pool for reuse.
                            if (pos == segment.limit) {
                                Segment nextSegment = segment.pop();
                                buffer.head = nextSegment;
                                SegmentPool.recycle(segment);
                                segment = nextSegment;
                            }
                        }
                    }
                    return total;
                }
                ThrowsKt.throwIoException("closed");
                return 0L;
            default:
                // Other modes use InputStream's default copy loop, which calls read(byte[], int,
                // int) above.
                return super.transferTo(out);
        }
    }

    @Override
    public final int read(byte[] data, int offset, int byteCount) throws IOException {
        int mode = this.mode;
        Source source = this.source;
        switch (mode) {
            case 0:
                return ((Buffer) source).read(data, offset, byteCount);
            default:
                RealBufferedSource realSource = (RealBufferedSource) source;
                Buffer buffer = realSource.bufferField;
                if (!realSource.closed) {
                    // Offset and count are checked against the array before any refill, so bad
                    // arguments are rejected even when data is available.
                    Util.checkOffsetAndCount(data.length, offset, byteCount);
                    // At most one refill happens per call, so the result can be smaller than
                    // byteCount even when more data follows.
                    return (buffer.size() == 0 && realSource.source.read(buffer, 8192L) == -1) ? -1 : buffer.read(data, offset, byteCount);
                }
                ThrowsKt.throwIoException("closed");
                return 0;
        }
    }
}
