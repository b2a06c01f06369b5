package unnamed

import java.io.Closeable

/** Sockets left open for the view model; closed and cleared under [lock] when it is cleared. */
object SocketRegistry {
    val lock = Any()
    val sockets: MutableList<Closeable?> = ArrayList()
}
