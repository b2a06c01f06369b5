package unnamed

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending work on a context, run as a coroutine block (BackgroundWorkLambda runs it on the IO
 * dispatcher). Kind 0 lists the installed apps for PerAppProxyActivity (SetupBlock kind 0); kind 1 is
 * the startup security check and gives its [Result].
 */
internal class ContextSuspendTask(private val context: Context, continuation: Continuation<*>? = null, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        1 -> RocketHelper.runSecurityChecks(context)
        0 -> SetupBlock(context, 0).run()
        else -> throw IllegalArgumentException("ContextSuspendTask kind $kind")
    }
}
