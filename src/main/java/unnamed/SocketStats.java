package unnamed;

/**
 * What FdUtils.summarizeSockets makes of the sampled sockets: how many were looked at, how many
 * lead to an IPv4 peer (primary) or an IPv6 peer (secondary), to a fake-DNS address, have no peer,
 * are not IP sockets, or could not be read; the most common peer (topConnection, topPort, topCount);
 * and, while the tunnel is up, how many sit on the tunnel's own addresses (viaTunCount, vtTotal)
 * and of those how many were protected (vtProtected) or protected on the extra path (vtExtra).
 */
public final class SocketStats {
    public final int total;
    public final int primaryCount;
    public final int secondaryCount;
    public final int fakeCount;
    public final int noPeerCount;
    public final int nonIpCount;
    public final int errorCount;
    public final String topConnection;
    public final Long topPort;
    public final int topCount;
    public final Integer viaTunCount;
    public final Integer vtTotal;
    public final int vtProtected;
    public final int vtExtra;

    public SocketStats(int total, int primaryCount, int secondaryCount, int fakeCount, int noPeerCount,
                       int nonIpCount, int errorCount, String topConnection, Long topPort, int topCount,
                       Integer viaTunCount, Integer vtTotal, int vtProtected, int vtExtra) {
        this.total = total;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.fakeCount = fakeCount;
        this.noPeerCount = noPeerCount;
        this.nonIpCount = nonIpCount;
        this.errorCount = errorCount;
        this.topConnection = topConnection;
        this.topPort = topPort;
        this.topCount = topCount;
        this.viaTunCount = viaTunCount;
        this.vtTotal = vtTotal;
        this.vtProtected = vtProtected;
        this.vtExtra = vtExtra;
    }
}
