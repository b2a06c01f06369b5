package unnamed;

/**
 * The local proxy ports prepared for one service start: the session, the server guid, the ports,
 * whether a local proxy runs, the ports a custom config declared, the web probe port, and later
 * the ports applied by the core config and the runtime record published for them.
 */
public final class ProxyState {
    public final String sessionId;
    public final String guid;
    public final int socksPort;
    public final int httpPort;
    public final int dnsPort;
    public final boolean localProxy;
    public final PortSet probePorts;
    public final Integer webProbePort;
    public final PortSet appliedPorts;
    public final String runtimePorts;

    public ProxyState(String sessionId, String guid, int socksPort, int httpPort, int dnsPort, boolean localProxy,
                      PortSet probePorts, Integer webProbePort, PortSet appliedPorts, String runtimePorts) {
        this.sessionId = sessionId;
        this.guid = guid;
        this.socksPort = socksPort;
        this.httpPort = httpPort;
        this.dnsPort = dnsPort;
        this.localProxy = localProxy;
        this.probePorts = probePorts;
        this.webProbePort = webProbePort;
        this.appliedPorts = appliedPorts;
        this.runtimePorts = runtimePorts;
    }

    /**
     * A copy with appliedPorts and runtimePorts replaced where mask leaves them (bit 256 keeps the
     * current appliedPorts, bit 512 the current runtimePorts).
     */
    public static ProxyState copyWith(ProxyState state, PortSet appliedPorts, String runtimePorts, int mask) {
        PortSet applied = (mask & 256) != 0 ? state.appliedPorts : appliedPorts;
        String runtime = (mask & 512) != 0 ? state.runtimePorts : runtimePorts;
        return new ProxyState(state.sessionId, state.guid, state.socksPort, state.httpPort, state.dnsPort,
                state.localProxy, state.probePorts, state.webProbePort, applied, runtime);
    }
}
