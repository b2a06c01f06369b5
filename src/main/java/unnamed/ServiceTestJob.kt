/*
 * Holds two coroutine bodies. ServiceTestJob sends a final result for one test run and stops the
 * service, but only if that run is still current. HandlerCollectJob collects one flow from a
 * shared array into a shared channel. A shared counter makes sure the channel closes only after
 * every collector has finished.
 */
package unnamed

import com.belvetec.ang.service.V2RayTestService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive

class ServiceTestJob(
    private val testId: Int,
    private val service: V2RayTestService,
    private val arg: String,
    private val startId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only report and stop when this run is still the current one
        if (scope.isActive && testId == service.currentTestId) {
            service.sendResult(74, false, arg, true)
            // Because stopSelfResult is given startId, the service stops only if no later start
            // request has arrived.
            service.stopSelfResult(startId)
        }
    }
}

class HandlerCollectJob(
    private val handlers: Array<Flow<Any?>>,
    private val index: Int,
    private val count: AtomicInteger,
    private val frame: SendChannel<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            handlers[index].collect(FrameItem(frame, index))
        } finally {
            // The last collector to finish closes the frame
            if (count.decrementAndGet() == 0) {
                frame.close(null)
            }
        }
    }
}
