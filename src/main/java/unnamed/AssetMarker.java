package unnamed;

/**
 * What was copied for a bundled geo asset: its size and the bundled checksum. Stored next to the
 * file as the checksum line, then the size line.
 */
public final class AssetMarker {
    public final long size;
    public final String checksum;

    public AssetMarker(long size, String checksum) {
        this.size = size;
        this.checksum = checksum;
    }
}
