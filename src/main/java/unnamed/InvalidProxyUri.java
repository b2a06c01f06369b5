package unnamed;

/** A share link a node import cannot read (no scheme, nothing after it, control characters, bad endpoint). */
public final class InvalidProxyUri {
    public static final InvalidProxyUri INSTANCE = new InvalidProxyUri();

    private InvalidProxyUri() {
    }
}
