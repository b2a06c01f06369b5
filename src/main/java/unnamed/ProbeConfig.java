package unnamed;

/**
 * The runtime record of a running service's local proxy ports, as stored under
 * "vpn_runtime_proxy_ports": which session, service class and process published it, when, for
 * which start and server, and on which ports.
 */
public final class ProbeConfig {
    public final String sessionId;
    public final String serviceClassName;
    public final int pid;
    public final long startElapsedRealtime;
    public final long startSequence;
    public final String guid;
    public final Integer socksPort;
    public final Integer httpPort;
    public final Integer webProbePort;

    public ProbeConfig(String sessionId, String serviceClassName, int pid, long startElapsedRealtime,
                       long startSequence, String guid, Integer socksPort, Integer httpPort, Integer webProbePort) {
        this.sessionId = sessionId;
        this.serviceClassName = serviceClassName;
        this.pid = pid;
        this.startElapsedRealtime = startElapsedRealtime;
        this.startSequence = startSequence;
        this.guid = guid;
        this.socksPort = socksPort;
        this.httpPort = httpPort;
        this.webProbePort = webProbePort;
    }
}
