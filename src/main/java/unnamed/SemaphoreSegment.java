/*
 * A segment of kotlinx.coroutines' internal segmented queue that holds SEGMENT_SIZE slots of
 * semaphore acquirers in an atomic array. Cancelling a waiter writes the CANCELLED marker into its
 * slot, then reports the slot to the base class through onSlotCleaned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.Segment;

public final class SemaphoreSegment extends Segment {

    public final AtomicReferenceArray acquirers = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
    }

    @Override
    public final int getNumberOfSlots() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void onCancellation(int i, Throwable cause, CoroutineContext coroutineContext) {
        // The slot is marked before onSlotCleaned is called, so the base class sees a slot that is
        // already cancelled.
        this.acquirers.set(i, SemaphoreConstants.CANCELLED);
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + ']';
    }
}
