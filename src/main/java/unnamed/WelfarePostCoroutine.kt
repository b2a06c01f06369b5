/*
 * POSTs the JSON body via the node client to /rocket/welfare plus path ("/sign" gives
 * "/rocket/welfare/sign"), passing the timeout and SessionGate::requireGranted along.
 */
package unnamed

import org.json.JSONObject

internal class WelfarePostCoroutine(
    private val api: ApiClient,
    private val path: String,
    private val body: JSONObject,
    private val timeoutMillis: Long,
) {
    suspend fun run(): Any? {
        return api.nodeClient.request(
            "POST",
            "/rocket/welfare" + path,
            body,
            timeoutMillis,
            SessionGate::requireGranted,
        )
    }
}
