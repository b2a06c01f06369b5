package unnamed;

/** A share link whose scheme the app does not import. */
public final class UnsupportedProxyUri {
    public static final UnsupportedProxyUri INSTANCE = new UnsupportedProxyUri();

    private UnsupportedProxyUri() {
    }
}
