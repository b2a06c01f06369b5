package unnamed;

public final class WifiNetworkInfo extends ParsedContent {
    public final String first;
    public final String second;
    public final String third;
    public final boolean enabled;

    /**
     * The parameters come in the order second, first, third; swapping arguments silently changes
     * the key.
     */
    public WifiNetworkInfo(boolean enabled, String second, String first, String third) {
        super(TileResult.WIFI);
        this.first = first;
        this.second = second;
        this.third = third;
        this.enabled = enabled;
    }

    @Override
    public final String buildKey() {
        // The key is built from first, second and third, then enabled as "true" or "false"; 80 is
        // only the starting capacity.
        StringBuilder sb = new StringBuilder(80);
        ParsedContent.appendField(first, sb);
        ParsedContent.appendField(second, sb);
        ParsedContent.appendField(third, sb);
        ParsedContent.appendField(Boolean.toString(enabled), sb);
        return sb.toString();
    }
}
