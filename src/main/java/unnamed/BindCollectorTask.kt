package unnamed

/**
 * The connection action ActivityBindTask hands to its target: the observer gets the raw
 * connection (see rawConnectionAction in BindCollector.kt).
 */
internal class BindCollector(continuation: kotlin.coroutines.Continuation<*>?, private val observer: ActivityObserver, private val target: ActivityTarget, private val autoStart: Boolean) : suspend (ConnectionTransactor) -> Any? {
    override suspend fun invoke(transactor: ConnectionTransactor): Any? = rawConnectionAction { observer.invoke(it) }(transactor)
}
