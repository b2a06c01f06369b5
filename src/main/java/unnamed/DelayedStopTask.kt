/*
 * Stops the test service after a short delay and after the given job finishes, but only if
 * expectedId is still the service's current test.
 */
package unnamed

import com.belvetec.ang.service.V2RayTestService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class DelayedStopTask(
    private val task: Job?,
    private val service: V2RayTestService,
    private val expectedId: Int,
    private val startId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(250L)
        task?.join()
        if (service.currentTestId == expectedId) {
            service.stopSelfResult(startId)
        }
    }
}
