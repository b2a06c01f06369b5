package unnamed

import android.util.Log
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

@Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED", "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH", "CONFLICTING_INHERITED_JVM_DECLARATIONS")
class ServerMutationCoroutine(
    val vpn: VpnController,
    completion: Continuation<Any?>?,
    val kind: Int
) : ro2(2, completion) {
    lateinit var mutation: um
    var label = 0

    override fun i(value: Any?, completion: Any?): Any? =
        (l(completion as Continuation<Any?>, value as CoroutineScope) as ServerMutationCoroutine).o(Unit)

    override fun l(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        ServerMutationCoroutine(vpn, completion, kind)

    override fun o(result: Any?): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        val tasks: um
        var hasNext: Any?
        when (label) {
            0 -> {
                throwOnFailure(result)
                // Kind 0 drains mutationQueue, and any other kind drains speedTestQueue.
                val queue = if (kind == 0) vpn.pendingTasks else vpn.pingReportTasks
                tasks = um(queue)
                mutation = tasks
                label = 1
                // tasks and label are saved before each wait so that a resume continues at the
                // next hasNext check.
                hasNext = tasks.b(this)
                if (hasNext === coroutine_suspended) return coroutine_suspended
            }
            1 -> {
                tasks = mutation
                throwOnFailure(result)
                hasNext = result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Runs each queued task in order until the queue is closed
        while (hasNext as Boolean) {
            val task = tasks.c() as () -> Unit
            try {
                // A failing task is logged and skipped, so one error does not stop the tasks
                // queued after it.
                task()
            } catch (e: Exception) {
                if (kind == 0) {
                    Log.e("Shadowrocket", "Server list mutation failed", e)
                } else {
                    Log.e("Shadowrocket", "Speed-test bookkeeping failed", e)
                }
            }
            mutation = tasks
            label = 1
            hasNext = tasks.b(this)
            if (hasNext === coroutine_suspended) return coroutine_suspended
        }
        return Unit
    }
}
