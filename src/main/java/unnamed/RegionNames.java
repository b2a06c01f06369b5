package unnamed;

/**
 * Country and region names for line titles, read from res/raw/node_countries.json; hands on to
 * CacheAwareHandler.
 */
public final class RegionNames {
    private RegionNames() {
    }

    public static TemplateRegistry parse(String text) {
        return CacheAwareHandler.parseRegions(text);
    }

    public static boolean startsWithName(String name, String alias) {
        return CacheAwareHandler.isCompoundName(name, alias);
    }
}
