package unnamed

/** The service state a broadcast key stands for when RocketHelper passes it on to the widgets. */
enum class ServiceState {
    RUNNING,
    STOPPED_UNLESS_DAEMON_CONFIRMED,
}
