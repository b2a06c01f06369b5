package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending work on a context, run as a coroutine block (BackgroundWorkLambda runs it on the IO
 * dispatcher). Kind 1 is the startup security check and gives its [Result].
 */
internal class ContextSuspendTask(private val context: Context, continuation: Continuation<*>? = null, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        1 -> RocketHelper.runSecurityChecks(context)
        // Kind 0 (BackgroundWorkLambda.setupPerAppProxy) is decided by PerAppProxyActivity, which is not written yet.
        else -> throw IllegalArgumentException("ContextSuspendTask kind $kind")
    }
}
