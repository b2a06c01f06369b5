/*
 * Task queue that delegates to a chain of LockFreeTaskQueueCore segments, holding the current one
 * in a volatile field read through Unsafe. Each operation reads the current segment and tries it
 * there. When the segment reports it is frozen, the operation swings the field to the successor by
 * compare-and-swap and retries. addTask, removeFirstOrNull and close share this advance step,
 * while size looks only at the current segment.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.internal.LockFreeTaskQueueCore;
import sun.misc.Unsafe;

public class LockFreeTaskQueue {
    public static final AtomicReferenceFieldUpdater curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeTaskQueue.class, Object.class, "_cur$volatile");
    /**
     * Field offset of _cur$volatile, used for every volatile read and compare-and-swap of the
     * current segment.
     */
    public static final long curOffset;
    /**
     * Starts with a segment of capacity 8; the false argument marks it as not single-consumer.
     */
    private volatile Object _cur$volatile = new LockFreeTaskQueueCore(8, false);

    static {
        try {
            // If the field cannot be found, the throwable is rethrown unchecked and class
            // initialisation fails.
            curOffset = UnsafeHolder.UNSAFE.objectFieldOffset(LockFreeTaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final boolean addTask(Runnable runnable) {
        while (true) {
            curUpdater.getClass();
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = curOffset;
            LockFreeTaskQueueCore taskQueueCore = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
            // Result 0 means the task was stored, 1 means the segment is frozen and 2 means the
            // queue is closed. Any other value loops back and rereads the current segment.
            int addTask = taskQueueCore.addLast(runnable);
            if (addTask == 0) {
                return true;
            }
            if (addTask != 1) {
                if (addTask != 2) {
                    continue;
                }
                return false;
            }
            // The current segment is frozen: move on to its successor
            LockFreeTaskQueueCore next = taskQueueCore.next();
            // The swap is retried only while it fails and the field still holds the old segment.
            // If another thread has already moved the field on, this thread just rereads it.
            Unsafe casUnsafe;
            do {
                casUnsafe = UnsafeHolder.UNSAFE;
            } while (!casUnsafe.compareAndSwapObject(this, curOffset, taskQueueCore, next)
                    && casUnsafe.getObjectVolatile(this, offset) == taskQueueCore);
        }
    }

    public final void close() {
        while (true) {
            curUpdater.getClass();
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = curOffset;
            LockFreeTaskQueueCore taskQueueCore = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
            // Loops until closing the current segment succeeds, moving past frozen ones.
            if (taskQueueCore.close()) {
                return;
            }
            LockFreeTaskQueueCore next = taskQueueCore.next();
            Unsafe casUnsafe;
            do {
                casUnsafe = UnsafeHolder.UNSAFE;
            } while (!casUnsafe.compareAndSwapObject(this, curOffset, taskQueueCore, next)
                    && casUnsafe.getObjectVolatile(this, offset) == taskQueueCore);
        }
    }

    /**
     * The count comes from the current segment only, and concurrent adds and removals can change
     * it at once.
     */
    public final int size() {
        curUpdater.getClass();
        LockFreeTaskQueueCore taskQueueCore = (LockFreeTaskQueueCore) UnsafeHolder.UNSAFE.getObjectVolatile(this, curOffset);
        taskQueueCore.getClass();
        // Head and tail indices are packed into the core's state word; the core unpacks them
        return taskQueueCore.getSize();
    }

    public final Object removeFirstOrNull() {
        while (true) {
            curUpdater.getClass();
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = curOffset;
            LockFreeTaskQueueCore taskQueueCore = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
            Object poll = taskQueueCore.removeFirstOrNull();
            // Any result other than the frozen sentinel is handed straight back, including
            // whatever the segment returns when it holds nothing.
            if (poll != LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return poll;
            }
            LockFreeTaskQueueCore next = taskQueueCore.next();
            Unsafe casUnsafe;
            do {
                casUnsafe = UnsafeHolder.UNSAFE;
            } while (!casUnsafe.compareAndSwapObject(this, curOffset, taskQueueCore, next)
                    && casUnsafe.getObjectVolatile(this, offset) == taskQueueCore);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
