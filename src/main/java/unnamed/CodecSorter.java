package unnamed;

/** The reward bookkeeping of one rewarded ad: set once its reward has been granted. */
public final class CodecSorter {
    public boolean rewarded;
}
