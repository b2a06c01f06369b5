package unnamed;

/**
 * A tunnel that forwards the TUN device's traffic to the local proxy: started and stopped by the
 * VPN service.
 */
public interface TunnelController {
    /** Starts the tunnel; false when it could not start. */
    boolean start();

    /** Stops the tunnel. */
    void stop();
}
