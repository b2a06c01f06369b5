package unnamed;

/** The tag and protocol of one inbound of a proxy config. */
public final class InboundInfo {
    public final String tag;
    public final String protocol;

    public InboundInfo(String tag, String protocol) {
        this.tag = tag;
        this.protocol = protocol;
    }
}
