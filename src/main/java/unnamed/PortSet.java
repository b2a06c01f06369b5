package unnamed;

import java.util.Objects;

/**
 * The local inbound ports found in (or applied to) a core config; null where the config has none.
 */
public final class PortSet {
    public final Integer socksPort;
    public final Integer httpPort;
    public final Integer dnsPort;
    public final Integer webProbePort;

    public PortSet(Integer socksPort, Integer httpPort, Integer dnsPort, Integer webProbePort) {
        this.socksPort = socksPort;
        this.httpPort = httpPort;
        this.dnsPort = dnsPort;
        this.webProbePort = webProbePort;
    }

    /** The ports without the web probe's, which is checked on its own. */
    public static PortSet copyOf(PortSet ports) {
        return new PortSet(ports.socksPort, ports.httpPort, ports.dnsPort, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PortSet)) {
            return false;
        }
        PortSet that = (PortSet) other;
        return Objects.equals(this.socksPort, that.socksPort) && Objects.equals(this.httpPort, that.httpPort)
                && Objects.equals(this.dnsPort, that.dnsPort) && Objects.equals(this.webProbePort, that.webProbePort);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.socksPort, this.httpPort, this.dnsPort, this.webProbePort);
    }
}
