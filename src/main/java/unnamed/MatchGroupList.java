/*
 * Presents one of two sources as a read-only list. Built from a MatchResult, it lists the regex
 * groups, with group 0 being the whole match. Built from a List, it shows that list in reverse
 * order. The base AbstractList provides iteration and search on top of getSize and get, so the
 * mode set by the constructor decides what every method sees.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.MatchResult;

import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;

public final class MatchGroupList extends AbstractList {

    public final int mode;
    public final Object source;

    public MatchGroupList(MatchResult matchResult) {
        super();
        this.mode = 0;
        this.source = matchResult;
    }

    @Override
    public final int getSize() {
        int mode = this.mode;
        Object obj = source;
        switch (mode) {
            case 0:
                // groupCount leaves out group 0, hence the plus one; for example, the pattern
                // (a)(b) gives a size of 3.
                return ((MatchResult) obj).groupCount() + 1;
            default:
                return ((List) obj).size();
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (mode) {
            case 0:
                // In group mode every element is a String, so any other type is answered false
                // without a scan.
                if (!(obj instanceof String)) {
                    return false;
                }
                return super.contains((String) obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public final Object get(int postStatus) {
        int i = mode;
        Object obj = source;
        switch (i) {
            case 0:
                String group = ((MatchResult) obj).group(postStatus);
                // A group that took no part in the match yields null and is returned as an empty
                // string, so the list never contains null; for example, (x)?y matched against "y"
                // gives "" at position 1.
                return group == null ? "" : group;
            default:
                List list = (List) obj;
                // The position is reversed (lastIndex - position) before the backing list is read.
                int status = CollectionsKt.getLastIndex(this) - postStatus;
                // With a backing list [a, b, c], lastIndex is 2, so position 0 reads c and
                // position 2 reads a; a position outside 0..2 makes the backing get throw.
                return list.get(status);
        }
    }

    @Override
    public int indexOf(Object obj) {
        switch (mode) {
            case 0:
                // The same String-only short-circuit as in contains, answering -1 instead of
                // false.
                if (!(obj instanceof String)) {
                    return -1;
                }
                return super.indexOf((String) obj);
            default:
                return super.indexOf(obj);
        }
    }

    @Override
    public Iterator iterator() {
        // Both modes iterate through the base class, which reads through get (so mode 1 runs in
        // reverse).
        switch (mode) {
            case 1:
                return super.iterator();
            default:
                return super.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object obj) {
        switch (mode) {
            case 0:
                if (!(obj instanceof String)) {
                    return -1;
                }
                return super.lastIndexOf((String) obj);
            default:
                return super.lastIndexOf(obj);
        }
    }

    @Override
    public ListIterator listIterator() {
        switch (mode) {
            case 1:
                return super.listIterator();
            default:
                return super.listIterator();
        }
    }

    @Override
    public ListIterator listIterator(int i) {
        switch (mode) {
            case 1:
                return super.listIterator(i);
            default:
                return super.listIterator(i);
        }
    }

    /**
     * Mode 1 is the reversed view; no copy is made, so it reads the given list directly.
     */
    public MatchGroupList(List list) {
        super();
        int i = 1;
        mode = i;
        this.source = list;
    }

}
