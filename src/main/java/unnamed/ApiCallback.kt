package unnamed

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads one node API answer: a 2xx answer is its JSON object; any other status is an ApiError with
 * that status and the answer's "code" (for example {"code": "node_session_expired"}).
 */
class ApiCallback(
    val method: String,
    val path: String,
    val baseUrl: HttpUrl,
    private val scope: CoroutineScope,
    private val verbose: Boolean,
) {
    @Throws(IOException::class)
    fun parse(response: Response): JSONObject {
        // An answer that arrives after the request was cancelled is dropped.
        scope.ensureActive()
        val text = response.body?.string().orEmpty()
        if (verbose) {
            Log.println(Log.DEBUG, "RocketApi", "response method=$method path=$path host=${baseUrl.host} status=${response.code} bytes=${text.length}")
        }
        if (!response.isSuccessful) {
            val code = try { JSONObject(text).optString("code") } catch (e: JSONException) { "" }
            throw ApiError(response.code, code.ifEmpty { "http_${response.code}" })
        }
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            throw ApiError(response.code, "invalid_response")
        }
    }
}
