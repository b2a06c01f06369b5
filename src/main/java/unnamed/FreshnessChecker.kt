package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * A block run in a coroutine scope, chosen by kind. Kind 1 settles the usage reports the quota
 * manager still keeps. completion is unused.
 */
class FreshnessChecker(
    private val target: Any,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        1 -> (target as RocketQuotaManager).settleAllLines()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
