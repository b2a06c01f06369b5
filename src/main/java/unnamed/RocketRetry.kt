package unnamed

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/** A timeout, a lost connection (status 0) or a retryable server status. */
internal fun isTransient(e: Exception): Boolean =
    e is TimeoutCancellationException || (e is ApiError && (e.status == 0 || e.status in AdsApiClient.retryableCodes))

/** Runs block up to three times, 3 s apart, while it fails with a transient error. */
internal suspend fun <T> retrying(block: suspend () -> T): T {
    var attempt = 1
    while (true) {
        try {
            return block()
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            if (attempt >= 3 || !isTransient(e)) throw e
            attempt++
            delay(3000L)
        }
    }
}
