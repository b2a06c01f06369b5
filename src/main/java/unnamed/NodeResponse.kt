package unnamed

import okhttp3.HttpUrl
import org.json.JSONObject

/**
 * A parsed backend reply: its JSON body, with the base URL that answered and the headers that were
 * sent, where the caller knows them.
 */
class NodeResponse(
    val body: JSONObject,
    val baseUrl: HttpUrl? = null,
    val requestHeaders: Map<String, String> = emptyMap()
)
