/*
 * Drains one of the VpnController's task queues, pendingTasks for kind 0 and pingReportTasks
 * otherwise, running each element as a no-argument function. The wrapper's hasNext may suspend, so
 * the iterator is kept in mutation and label 1 marks a resume whose result is the hasNext answer.
 * A task that throws an Exception is logged under a message chosen by kind, and the loop moves on.
 * The coroutine returns Unit once hasNext yields false.
 */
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
) : OneArgSuspendLambda(2, completion) {
    /**
     * Kept across suspensions so that a resume continues on the same iterator rather than on a new
     * one.
     */
    lateinit var mutation: ChannelIteratorWrapper
    var label = 0

    override fun doInvoke(value: Any?, completion: Any?): Any? =
        (doCreate(completion as Continuation<Any?>, value as CoroutineScope) as ServerMutationCoroutine).doInvokeSuspend(Unit)

    override fun doCreate(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        ServerMutationCoroutine(vpn, completion, kind)

    override fun doInvokeSuspend(result: Any?): Any? {
        val coroutine_suspended = COROUTINE_SUSPENDED
        val tasks: ChannelIteratorWrapper
        var hasNext: Any?
        when (label) {
            0 -> {
                throwOnFailure(result)
                val queue = if (kind == 0) vpn.pendingTasks else vpn.pingReportTasks
                tasks = ChannelIteratorWrapper(queue)
                mutation = tasks
                // Label is set before hasNext so that a suspended call resumes in branch 1.
                label = 1
                hasNext = tasks.hasNext(this)
                if (hasNext === coroutine_suspended) return coroutine_suspended
            }
            1 -> {
                tasks = mutation
                throwOnFailure(result)
                // After a resume, the result is the Boolean that hasNext produced.
                hasNext = result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Runs each queued task in order until the queue is closed
        while (hasNext as Boolean) {
            val task = tasks.next() as () -> Unit
            try {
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
            hasNext = tasks.hasNext(this)
            if (hasNext === coroutine_suspended) return coroutine_suspended
        }
        return Unit
    }
}
