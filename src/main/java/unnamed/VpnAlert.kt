package unnamed

/** The alerts VpnController raises: a stop past its deadline, and a stop that could not be recovered. */
enum class VpnAlert {
    STOP,
    STOP_UNRECOVERED,
}
