package unnamed

/** An open node session: its id, bearer token, derived AES key and server-clock expiry (ms). */
class NodeSession(
    val id: String,
    val token: String,
    val key: ByteArray,
    val expiresAt: Long,
)
