package unnamed

import unnamed.UsageReport as TaskPayload

suspend fun TaskAwaiter(source: RocketQuotaManager, target: TaskPayload): Any? {
    // The heartbeat goes through the manager's line API, which also maps its failures.
    val lineStore = source.lineApi
    return lineStore.sendHeartbeat(
        target
    )
}
