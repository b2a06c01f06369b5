package unnamed;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items;
    public final ItemSource source;

    /**
     * items always starts empty; source is stored as given.
     */
    public ItemList(ItemSource itemSource) {
        this.source = itemSource;
        this.items = new ArrayList();
    }
}
