/*
 * Pairs a Lottie TrimPathContent source with an initially empty, mutable list of items.
 */
package unnamed;

import com.airbnb.lottie.animation.content.TrimPathContent;

import java.util.ArrayList;

public final class ItemList {
    public final ArrayList items;
    public final TrimPathContent source;

    public ItemList(TrimPathContent itemSource) {
        this.source = itemSource;
        this.items = new ArrayList();
    }
}
