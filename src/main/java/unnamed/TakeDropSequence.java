/*
 * Lazy sequence that skips the first count elements of source in mode 0 and keeps only them in any
 * other mode. Chained take and drop calls fold into a single new sequence, so wrappers do not
 * stack. A negative count is rejected in the constructor for every mode.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.DropSequence;
import kotlin.sequences.DropTakeSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.SubSequence;
import kotlin.sequences.TakeSequence;

public final class TakeDropSequence implements Sequence, DropTakeSequence {
    
    public final Sequence source;

    public final int count;
    
    public final int mode;

    public TakeDropSequence(final Sequence source, final int count, final int mode) {
        this.mode = mode;
        switch (this.mode) {
            case 1: {
                this.source = source;
                this.count = count;
                if (this.count < 0) {
                    ThrowsKt.throwIndexedIllegalArgument(this.count, "count must be non-negative, but was ");
                    throw null;
                } else {
                    return;
                }
            }
            default: {
                this.source = source;
                this.count = count;
                if (this.count < 0) {
                    ThrowsKt.throwIndexedIllegalArgument(this.count, "count must be non-negative, but was ");
                    throw null;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public final Sequence take(final int n) {
        switch (this.mode) {
            case 0: {
                // A drop then a take of n keeps positions count to count+n: drop 3 then take 5
                // gives SubSequence(source, 3, 8). If count+n overflows to a negative int, this
                // sequence is wrapped in a take instead.
                final int i = this.count + n;
                return i < 0 ? new TakeDropSequence(this, n, 1) : new SubSequence(this.source, this.count, i);
            }
            default: {
                // Taking fewer than are already kept narrows the limit; taking n >= count changes
                // nothing, so this same sequence is returned.
                return n < this.count ? new TakeDropSequence(this.source, n, 1) : this;
            }
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.mode) {
            case 0: {
                // Iteration delegates to a standard-library DropSequence or TakeSequence built
                // fresh on every call.
                return new DropSequence(this.source, this.count).iterator();
            }
            default: {
                return new TakeSequence(this.source, this.count).iterator();
            }
        }
    }

    @Override
    public final Sequence drop(final int n) {
        switch (this.mode) {
            case 0: {
                final int i = this.count + n;
                // Consecutive drops add up: drop 3 then drop 4 becomes one drop of 7 on source. On
                // int overflow the new drop wraps this sequence instead.
                return i < 0 ? new TakeDropSequence(this, n, 0) : new TakeDropSequence(this.source, i, 0);
            }
            default: {
                // Dropping at least as many as are kept leaves nothing; otherwise positions n to
                // count remain, so take 10 then drop 4 gives SubSequence(source, 4, 10).
                return n >= this.count ? SequencesKt.emptySequence() : new SubSequence(this.source, n, this.count);
            }
        }
    }
}
