package unnamed;

/**
 * The persisted state of the VPN daemon; an unknown stored value reads as UNKNOWN.
 */
public enum VpnRunState {
    STOPPED, STARTING, RUNNING, UNKNOWN;
}
