/*
 * Set view over a map whose behaviour depends on kind: kind 0 is an entry set and kind 1 a key set
 * over a MapEntryHolder, while any other kind iterates an EntryTable. Membership and removal for
 * kinds 0 and 1 go through the holder's findNode and removeNode, and size reads a size field on
 * the backing map. Other kinds fall back to AbstractSet, whose contains, remove and clear scan the
 * iterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapView extends AbstractSet {
    public final int kind;
    public final Map map;

    public MapView(int kind, Map map) {
        this.kind = kind;
        this.map = map;
    }

    public void clear() {
        switch (this.kind) {
            case 0:
                ((MapEntryHolder) this.map).clear();
                return;
            case 1:
                ((MapEntryHolder) this.map).clear();
                return;
            default:
                super.clear();
                break;
        }
    }

    public boolean contains(Object o) {
        MapEntryNode mapEntryNode = null;
        MapEntryNode mapEntryNode2 = null;
        switch (this.kind) {
            case 0:
                // Entry membership needs a node for the key plus an equal value; an entry with a
                // null key is never found, and a key that makes findNode throw ClassCastException
                // counts as absent.
                if (!(o instanceof Map.Entry)) {
                    return false;
                }
                MapEntryHolder mapEntryHolder = (MapEntryHolder) map;
                Map.Entry entry = (Map.Entry) o;
                Object key = entry.getKey();
                if (key != null) {
                    try {
                        mapEntryNode2 = mapEntryHolder.findNode(key, false);
                    } catch (ClassCastException unused) {
                        mapEntryNode2 = null;
                    }
                }
                if (mapEntryNode2 != null) {
                    // Objects.equals lets a null value match a stored null.
                    mapEntryNode = Objects.equals(mapEntryNode2.value, entry.getValue()) ? mapEntryNode2 : null;
                }
                return mapEntryNode != null;
            case 1:
                return ((MapEntryHolder) map).containsKey(o);
            default:
                return super.contains(o);
        }
    }

    public final Iterator iterator() {
        int i = this.kind;
        Map map = this.map;
        switch (i) {
            case 0:
                return new EntryIterator((MapEntryHolder) map, 0);
            case 1:
                return new EntryIterator((MapEntryHolder) map, 1);
            default:
                // Any kind other than 0 or 1 must be backed by an EntryTable, or this cast fails.
                return new MapEntryIterator((EntryTable) map);
        }
    }

    public boolean remove(Object obj) {
        MapEntryNode mapEntryNode = null;
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                MapEntryHolder mapEntryHolder = (MapEntryHolder) this.map;
                Map.Entry entry = (Map.Entry) obj;
                Object key = entry.getKey();
                mapEntryNode = null;
                if (key != null) {
                    try {
                        mapEntryNode = mapEntryHolder.findNode(key, false);
                    } catch (ClassCastException unused) {
                    }
                }
                // A node is removed only when its stored value equals the entry's value; a
                // matching key with a different value leaves the map unchanged and returns false.
                MapEntryNode mapEntryNode2 = mapEntryNode != null ? !Objects.equals(mapEntryNode.value, entry.getValue()) ? null : mapEntryNode : null;
                if (mapEntryNode2 != null) {
                    mapEntryHolder.removeNode(mapEntryNode2, true);
                    return true;
                }
                return false;
            case 1:
                MapEntryHolder mapEntryHolder2 = (MapEntryHolder) this.map;
                // Key-set removal: a null key or one rejected with ClassCastException removes
                // nothing and returns false.
                if (obj != null) {
                    try {
                        mapEntryNode = mapEntryHolder2.findNode(obj, false);
                    } catch (ClassCastException unused2) {
                    }
                }
                if (mapEntryNode != null) {
                    mapEntryHolder2.removeNode(mapEntryNode, true);
                }
                return mapEntryNode != null;
            default:
                return super.remove(obj);
        }
    }

    public final int size() {
        int i = this.kind;
        switch (i) {
            case 0:
                // Size is read from the holder's field, not counted through the iterator.
                return ((MapEntryHolder) this.map).size;
            case 1:
                return ((MapEntryHolder) this.map).size;
            default:
                return ((EntryTable) this.map).size;
        }
    }
}
