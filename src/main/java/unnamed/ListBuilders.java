package unnamed;

/**
 * Starts and finishes a ListBuilder (buildList).
 */
public final class ListBuilders {
    private ListBuilders() {
    }

    public static ListBuilder newBuilder() {
        return new ListBuilder();
    }

    public static ListBuilder build(ListBuilder builder) {
        return builder;
    }
}
