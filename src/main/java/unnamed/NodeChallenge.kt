package unnamed

import okhttp3.HttpUrl
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.json.JSONObject

/**
 * A node security challenge: the server's signed payload, this side's ephemeral X25519 key, the
 * session request body built for it, the base URL that issued it and its server-clock expiry (ms).
 */
class NodeChallenge(
    val response: JSONObject,
    val ephemeral: X25519PrivateKeyParameters,
    val body: String,
    val url: HttpUrl,
    val expiresAt: Long,
)
