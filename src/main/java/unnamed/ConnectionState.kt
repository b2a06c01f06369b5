package unnamed

/**
 * The VPN transaction state VpnController keeps by name under "vpn_transaction"; NONE when no
 * start or stop is in progress.
 */
enum class ConnectionState {
    NONE,
    DIRECT_STARTING,
    DIRECT_START_TIMEOUT_STOPPING,
    EXPLICIT_STOP,
    NODE_SWITCH_STOPPING,
    NODE_SWITCH_READY_TO_START,
    NODE_SWITCH_STARTING,
    START_TIMEOUT_STOPPING,
}
