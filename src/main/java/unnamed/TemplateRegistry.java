/*
 * Holds a list of entries and a map of mappings. EMPTY is one shared instance with Kotlin's empty
 * list and empty map.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class TemplateRegistry {
    public static final TemplateRegistry EMPTY = new TemplateRegistry(kotlin.collections.CollectionsKt.emptyList(), kotlin.collections.MapsKt.emptyMap());
    public final List entries;
    public final Map mappings;

    public TemplateRegistry(List entries, Map mappings) {
        this.entries = entries;
        this.mappings = mappings;
    }
}
