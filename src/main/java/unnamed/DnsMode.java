package unnamed;

/**
 * Where DispatchAdapter.lookupHost resolves names: through the system resolver, or, while the
 * app's own tunnel is up, on a physical (non-VPN) network so the lookup does not go through it.
 */
public enum DnsMode {
    SYSTEM,
    PHYSICAL_NETWORK
}
