package unnamed

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a proxy's authentication challenge with Basic credentials. Gives up (null) when the
 * refused request already carried them.
 */
class ProxyAuthenticator(
    private val username: String,
    private val password: String,
    @JvmField val kind: Int
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.request.header("Proxy-Authorization") != null) return null
        return response.request.newBuilder()
            .header("Proxy-Authorization", Credentials.basic(username, password))
            .build()
    }
}
