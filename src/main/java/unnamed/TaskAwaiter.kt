package unnamed

suspend fun TaskAwaiter(source: RocketQuotaManager, target: TaskPayload): Any? {
    // lineStore.target must hold an ApiClient, or the cast throws.
    val apiClient = source.lineStore.target as ApiClient
    return apiClient.execute(
        SuspendTaskContinuation(apiClient, target, null, 5)
    )
}
