package unnamed;

/**
 * What an open file descriptor points at (from its /proc/self/fd link), with the short label
 * used in the descriptor-pressure summary.
 */
public enum FdKind {
    SOCKET("sock"),
    PIPE("pipe"),
    EVENTFD("eventfd"),
    EPOLL("epoll"),
    ANON("anon"),
    TUN("tun"),
    DEVICE("dev"),
    MEMFD("memfd"),
    APP_FILE("app"),
    CODE("code"),
    OTHER("other");

    public final String label;

    FdKind(String label) {
        this.label = label;
    }
}
