package unnamed;

/** A share link that passed the checks of a node import, in its normalized form. */
public final class ValidProxyUri {
    public final String uri;

    public ValidProxyUri(String uri) {
        this.uri = uri;
    }
}
