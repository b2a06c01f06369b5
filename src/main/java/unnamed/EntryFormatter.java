package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Writes a map entry holding a count as "key=count" for the descriptor-pressure summary. The
 * number says which list it formats; all use the same form.
 */
public final class EntryFormatter implements Function1 {
    public final int kind;

    public EntryFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object item) {
        Map.Entry entry = (Map.Entry) item;
        return entry.getKey() + "=" + entry.getValue();
    }
}
