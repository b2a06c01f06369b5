package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries holding counts: the largest count first, equal counts by key text. The
 * number says which list it sorts; all sort the same way.
 */
public final class EntryComparator implements Comparator {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Map.Entry a = (Map.Entry) first;
        Map.Entry b = (Map.Entry) second;
        int byCount = Long.compare(((Number) b.getValue()).longValue(), ((Number) a.getValue()).longValue());
        if (byCount != 0) {
            return byCount;
        }
        return String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey()));
    }
}
