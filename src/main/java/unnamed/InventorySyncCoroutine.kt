package unnamed

import org.json.JSONObject

/** A GET of a welfare path through the client, as a suspend block; completion is unused. */
class InventorySyncCoroutine(
    private val api: ApiClient,
    private val path: String,
    private val timeoutMs: Long,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend () -> JSONObject {
    override suspend fun invoke(): JSONObject = api.getJson(path, timeoutMs)
}
