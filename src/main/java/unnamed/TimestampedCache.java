/*
 * Serves frame metadata by forwarding each FrameInfo getter to an optional delegate, with fixed
 * defaults when the delegate is null. The same fields also back a size-limited store: put keeps
 * entries that fit in the SizeTracker held in cache and sends larger ones to the BaseCache held in
 * delegate. put needs the field types set by the first constructor; the second constructor stores
 * a FrameInfo delegate and an Image instead.
 */
package unnamed;

import java.util.Map;

public final class TimestampedCache implements FrameInfo {
    public final Object cache;

    public final Object delegate;
    public final long timestampNanos;

    public TimestampedCache(long timestampNanos, BaseCache baseCache) {
        this.timestampNanos = timestampNanos;
        this.delegate = baseCache;
        this.cache = new SizeTracker(this, timestampNanos);
    }

    @Override
    public Image getSnapshot() {
        return (Image) this.cache;
    }

    @Override
    public int getRotationDegrees() {
        FrameInfo frameInfo = (FrameInfo) this.delegate;
        return frameInfo != null ? frameInfo.getRotationDegrees() : 0;
    }

    @Override
    public long getTimestamp() {
        FrameInfo frameInfo = (FrameInfo) this.delegate;
        if (frameInfo != null) {
            return frameInfo.getTimestamp();
        }
        // Without a delegate the stored timestamp is used; -1 marks it as absent, which reports an
        // error and yields 0.
        long timestamp = this.timestampNanos;
        if (timestamp == -1) {
            Checks.reportError("No timestamp is available.");
            return 0L;
        }
        return timestamp;
    }

    @Override
    public DataType getDataType() {
        FrameInfo frameInfo = (FrameInfo) this.delegate;
        if (frameInfo != null) {
            return frameInfo.getDataType();
        }
        return DataType.UNKNOWN;
    }

    @Override
    public ColorSpace getColorSpace() {
        FrameInfo frameInfo = (FrameInfo) this.delegate;
        return frameInfo != null ? frameInfo.getColorSpace() : ColorSpace.UNKNOWN;
    }

    @Override
    public DynamicRange getDynamicRange() {
        FrameInfo frameInfo = (FrameInfo) this.delegate;
        return frameInfo != null ? frameInfo.getDynamicRange() : DynamicRange.UNKNOWN;
    }

    public void put(CacheKey key, CachedValue value, Map map, long size) {
        SizeTracker sizeTracker = (SizeTracker) this.cache;
        long maxSize = sizeTracker.maxSize;
        Map entries = sizeTracker.entries;
        // An entry no larger than maxSize is kept here; if sizeOf reports the given sizes, with
        // maxSize 100, current size 40 and a replaced entry of 10, adding one of 30 raises the
        // total to 70, then lowers it to 60, so no trim is needed.
        if (size <= maxSize) {
            CacheEntry entry = new CacheEntry(value, map, size);
            Object previous = entries.put(key, entry);
            long currentSize = sizeTracker.getSize();
            sizeTracker.size = sizeTracker.sizeOf(key, entry) + currentSize;
            // A replaced entry has its size taken back out, and entryRemoved is given both the old
            // entry and its replacement.
            if (previous != null) {
                sizeTracker.size = sizeTracker.getSize() - sizeTracker.sizeOf(key, previous);
                sizeTracker.entryRemoved(key, previous, entry);
            }
            // Trimming runs last so the limit applies to the final total, after both the addition
            // and the subtraction.
            sizeTracker.trimToSize(sizeTracker.maxSize);
            return;
        }
        // too large to keep here: drop any old entry and hand it to the delegate
        Object removed = entries.remove(key);
        if (removed != null) {
            sizeTracker.size = sizeTracker.getSize() - sizeTracker.sizeOf(key, removed);
            sizeTracker.entryRemoved(key, removed, null);
        }
        ((BaseCache) this.delegate).put(key, value, map, size);
    }

    public TimestampedCache(FrameInfo delegate, Image cache, long timestampNanos) {
        this.delegate = delegate;
        this.cache = cache;
        this.timestampNanos = timestampNanos;
    }
}
