package unnamed;

/** The tag, protocol, server address and dialer proxy tag of one outbound of a proxy config. */
public final class OutboundInfo {
    public final String tag;
    public final String protocol;
    public final String address;
    public final String dialerProxy;

    public OutboundInfo(String tag, String protocol, String address, String dialerProxy) {
        this.tag = tag;
        this.protocol = protocol;
        this.address = address;
        this.dialerProxy = dialerProxy;
    }
}
