package unnamed

/**
 * Lends a connection to a connection action (ActivityBindTask): the action runs on it and its
 * result is handed back; readOnly asks for a read-only connection.
 */
interface ActivityTarget {
    suspend fun execute(readOnly: Boolean, block: suspend (ConnectionTransactor) -> Any?): Any?
}
