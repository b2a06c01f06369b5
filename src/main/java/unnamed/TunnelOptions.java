package unnamed;

/**
 * Options handed to a tunnel when it is created. The hev-socks5-tunnel tunnel reads its settings
 * from storage instead, so it carries nothing.
 */
public final class TunnelOptions {
}
