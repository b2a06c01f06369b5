package unnamed


suspend fun TaskAwaiter(source: RocketQuotaManager, target: UsageReport): Any? {
    // The manager's line store holds its ApiClient.
    val apiClient = source.lineStore.api
    return apiClient.execute(
        { sendConnectionHeartbeat(target, apiClient) }
    )
}
