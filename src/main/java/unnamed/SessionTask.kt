package unnamed

/**
 * The prober of the post-connect web check (NetworkChecker, made by ValueSupplier with kind 2):
 * one probe through the session's local port with ProxyLatencyTester. The second constructor
 * argument is the continuation slot of the lambda form and stays unused.
 */
class SessionTask(@JvmField val kind: Int, @Suppress("UNUSED_PARAMETER") continuation: Any?) : suspend (Int) -> ProxyResult {
    override suspend fun invoke(port: Int): ProxyResult = ProxyLatencyTester.testProxy(port)
}
