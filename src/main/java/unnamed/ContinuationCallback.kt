/*
 * Bridges an OkHttp callback to a suspended coroutine, which is resumed with the parsed JSONObject
 * or with the exception.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

/** Resumes a waiting request with the answer read by [parser], or with the failure. */
class ContinuationCallback(
    private val continuation: CancellableContinuation<JSONObject>,
    private val parser: ApiCallback,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // The isActive guard skips a continuation that has already been cancelled or resumed.
        if (continuation.isActive) continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response even when parse throws, and runCatching turns that throw into a
        // failure for the continuation.
        val result = runCatching { response.use { parser.parse(it) } }
        if (continuation.isActive) {
            result.fold({ continuation.resume(it) }, { continuation.resumeWithException(it) })
        }
    }
}
