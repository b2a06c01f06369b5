package unnamed;

/**
 * The shared holder behind AdsApiClient.pool (kind 4: the process's one API client, which
 * AdsApiClient.getInstance creates). ByteStrings carries the same role among others the build
 * cannot take yet.
 */
public final class SharedPool {
    public final int kind;

    public SharedPool(int kind) {
        this.kind = kind;
    }
}
