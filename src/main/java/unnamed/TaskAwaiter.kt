package unnamed

import unnamed.UsageReport as TaskPayload

suspend fun TaskAwaiter(source: RocketQuotaManager, target: TaskPayload): Any? {
    // The manager's line store holds its ApiClient.
    val apiClient = source.lineStore.api
    return apiClient.execute(
        { sendConnectionHeartbeat(target, apiClient) }
    )
}
