package unnamed

import android.util.Log

class ServerMutationCoroutine(
    val vpn: VpnController,
    completion: e30,
    val kind: Int
) : ro2(2, completion), ns0 {
    lateinit var mutation: um
    var label = 0

    override fun i(value: Any?, completion: Any?): Any? =
        (l(completion as e30, value as e40) as ServerMutationCoroutine).o(ky2.a)

    override fun l(completion: e30, value: Any?): e30 =
        ServerMutationCoroutine(vpn, completion, kind)

    override fun o(result: Any?): Any? {
        val coroutine_suspended = f40.COROUTINE_SUSPENDED
        val tasks: um
        var hasNext: Any?
        when (label) {
            0 -> {
                r93.K(result)
                // Kind 0 drains mutationQueue, and any other kind drains speedTestQueue.
                val queue = if (kind == 0) vpn.mutationQueue else vpn.speedTestQueue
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
                r93.K(result)
                hasNext = result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Runs each queued task in order until the queue is closed
        while (hasNext as Boolean) {
            val task = tasks.c() as xr0
            try {
                // A failing task is logged and skipped, so one error does not stop the tasks
                // queued after it.
                task.a()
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
        return ky2.a
    }
}
