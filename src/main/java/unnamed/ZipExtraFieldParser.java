/*
 * Handles one zip extra field, given its header id and data length, and reads from the shared
 * source. Id 1 (zip64) fills in sizes and offset that the regular header left at the overflow
 * sentinel. Id 10 (NTFS) skips four bytes and passes the rest to a timestamp parser that fills
 * three holders. Other ids consume nothing here, and every path that does not throw returns ky2.a.
 */
package unnamed;

public final class ZipExtraFieldParser implements SuspendFunction2 {
    public final RealSource source;

    public final i32 zip64State;

    public final long zip64MinLength;

    public final ZipLongHolder uncompressedSize;

    public final ZipLongHolder compressedSize;

    public final ZipLongHolder localHeaderOffset;

    public final ResultHolder ntfsModified;

    public final ResultHolder ntfsAccessed;

    public final ResultHolder ntfsCreated;

    public ZipExtraFieldParser(i32 zip64State, long zip64MinLength, ZipLongHolder uncompressedSize, RealSource source, ZipLongHolder compressedSize, ZipLongHolder localHeaderOffset, ResultHolder ntfsModified, ResultHolder ntfsAccessed, ResultHolder ntfsCreated) {
        this.zip64State = zip64State;
        this.zip64MinLength = zip64MinLength;
        this.uncompressedSize = uncompressedSize;
        this.source = source;
        this.compressedSize = compressedSize;
        this.localHeaderOffset = localHeaderOffset;
        this.ntfsModified = ntfsModified;
        this.ntfsAccessed = ntfsAccessed;
        this.ntfsCreated = ntfsCreated;
    }

    @Override
    public final Object i(Object headerIdValue, Object dataSizeValue) {
        int headerId = (Integer) headerIdValue;
        long dataSize = (Long) dataSizeValue;
        switch (headerId) {
            case 1: {
                // The flag is set on the first zip64 field, so a second one in the same entry
                // throws.
                if (zip64State.a) {
                    ThrowsKt.throwIoException("bad zip: zip64 extra repeated");
                    return null;
                }
                zip64State.a = true;
                if (dataSize < zip64MinLength) {
                    ThrowsKt.throwIoException("bad zip: zip64 extra too short");
                    return null;
                }
                // 0xFFFFFFFF in the regular header means the value is stored in this extra field
                this.uncompressedSize.a = this.uncompressedSize.a == 4294967295L ? this.source.readLongLe() : this.uncompressedSize.a;
                this.compressedSize.a = this.compressedSize.a == 4294967295L ? this.source.readLongLe() : this.compressedSize.a;
                this.localHeaderOffset.a = this.localHeaderOffset.a == 4294967295L ? this.source.readLongLe() : this.localHeaderOffset.a;
                break;
            }
            case 10: {
                if (dataSize < 4) {
                    ThrowsKt.throwIoException("bad zip: NTFS extra too short");
                    return null;
                } else {
                    // Skips the 4 reserved bytes that come before the NTFS attributes.
                    this.source.skip(4);
                    // The rest of the field, dataSize - 4 bytes (for example 36 becomes 32), goes
                    // to the timestamp parser.
                    BitIndexes.k(source, (int) (dataSize - 4), new NtfsTimestampParser(ntfsModified, source, ntfsAccessed, ntfsCreated));
                }
            }
        }
        return ky2.a;
    }
}
