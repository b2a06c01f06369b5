package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A segment of SEGMENT_SIZE acquirer slots. The id and predecessor are passed through to
 * SegmentBase.
 */
public final class SemaphoreSegment extends SegmentBase {

    public final AtomicReferenceArray acquirers = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
    }

    @Override
    public final int getSegmentSize() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void clearSlot(int i, CoroutineContext coroutineContext) {
        // The CANCELLED marker is stored before onSlotCleaned is called.
        this.acquirers.set(i, SemaphoreConstants.CANCELLED);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + ']';
    }
}
