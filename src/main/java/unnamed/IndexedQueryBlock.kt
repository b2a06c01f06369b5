package unnamed

import com.belvetec.ang.handler.AppConfigHandler
import kotlinx.coroutines.CoroutineScope

/**
 * A background read of stored lists, by kind: 4 gives every subscription as (id, item); 5 gives
 * every server profile as (guid, remarks), or null when the profiles cannot be read.
 */
class IndexedQueryBlock(private val arity: Int, continuation: kotlin.coroutines.Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        4 -> AppConfigHandler.decodeSubscriptions()
        else -> ProfileStoreLoader.load()?.entries()?.map { Pair(it.guid, it.remarks ?: "") }
    }
}
