package unnamed

import java.util.concurrent.CancellationException

// Runs the web check for the target and publishes the merged status if the target is still the current one
suspend fun runNetworkCheck(
    checker: NetworkChecker,
    target: VpnStartSnapshot,
    index: Long,
    result: VpnCheckStatus
) {
    val probeResult = try {
        checker.check(target.port)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other failure becomes a single network-failure entry.
        ProxyResult(listOf(FetchResult("网页检测", null, 0, ProxyErrorType.NETWORK, null, null)))
    }

    // The checker's monitor keeps the check and the publish together, so a newer target or token
    // is never overwritten.
    synchronized(checker) {
        if (checker.current == target && checker.token == index && checker.gate(target) == true) {
            val updated = applyResult(result, probeResult)
            checker.result = updated
            checker.updates(updated)
        }
    }
}
