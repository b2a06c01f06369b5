package unnamed

/** Names one VPN attempt: the transaction sequence and its token. */
data class TransactionKey(val sequence: Long, val token: String)
