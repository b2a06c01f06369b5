/*
 * Walks a doubly linked run of LinkedEntry nodes from cursor up to and including end. It steps
 * through previous links when direction is 0 and through next links otherwise. onNodeRemoved
 * repairs both bounds when a node is removed mid-walk, so iteration carries on from the surviving
 * neighbours.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends LinkedNodeBase implements Iterator {
    public final int direction;
    public LinkedEntry end;
    public LinkedEntry cursor;

    public NodeIterator(LinkedEntry linkedEntry, LinkedEntry linkedEntry2, int i) {
        super();
        this.direction = i;
        this.end = linkedEntry2;
        this.cursor = linkedEntry;
    }

    @Override
    public final void onNodeRemoved(LinkedEntry linkedEntry) {
        LinkedEntry linkedEntry2 = this.end;
        LinkedEntry linkedEntry3 = null;
        // Removing the only node left in the walk ends the walk outright.
        if (linkedEntry2 == linkedEntry && linkedEntry == this.cursor) {
            this.cursor = null;
            this.end = null;
        }
        if (this.end == linkedEntry) {
            // The end bound moves against the iteration direction
            switch (this.direction) {
                case 0:
                    this.end = linkedEntry2.next;
                    break;
                default:
                    this.end = linkedEntry2.previous;
                    break;
            }
        }
        // end has already been adjusted at this point. A removed cursor either steps on, or
        // becomes null when it was the last node or no end remains.
        LinkedEntry linkedEntry4 = this.cursor;
        if (linkedEntry4 == linkedEntry) {
            LinkedEntry linkedEntry5 = this.end;
            if (!(linkedEntry4 == linkedEntry5 || linkedEntry5 == null)) {
                linkedEntry3 = stepFrom(linkedEntry4);
            }
            this.cursor = linkedEntry3;
        }
    }

    public final LinkedEntry stepFrom(LinkedEntry linkedEntry) {
        switch (this.direction) {
            case 0:
                return linkedEntry.previous;
            default:
                return linkedEntry.next;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        LinkedEntry linkedEntry = this.cursor;
        LinkedEntry linkedEntry2 = this.end;
        // With direction 1 over A-B-C from A to C, successive calls return A, B and C; cursor then
        // becomes null and hasNext turns false.
        this.cursor = linkedEntry == linkedEntry2 || linkedEntry2 == null ? null : stepFrom(linkedEntry);
        return linkedEntry;
    }
}
