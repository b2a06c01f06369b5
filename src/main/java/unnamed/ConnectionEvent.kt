package unnamed

/** The start/stop state VpnController shows: idle, connecting, stopping, or a stop past its deadline. */
enum class ConnectionEvent {
    IDLE,
    CONNECTING,
    STOPPING,
    STOPPING_TIMED_OUT,
}
