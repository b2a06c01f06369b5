package unnamed

/** Merges the results of several subscription updates into one. */
object ResultMerger {
    /**
     * Counts are added to initial's. The status is SUCCESS when no result failed, FAILURE when
     * none succeeded, PARTIAL otherwise; a failure is TRANSIENT when any failed result was, else
     * PERMANENT. No results gives initial.
     */
    @JvmStatic
    fun merge(results: List<SubscriptionResult>, initial: SubscriptionResult): SubscriptionResult {
        if (results.isEmpty()) return initial
        val count = initial.count + results.sumOf { it.count }
        val anySuccess = results.any { it.status != Kind.FAILURE }
        val anyFailure = results.any { it.status != Kind.SUCCESS }
        val status = when {
            !anyFailure -> Kind.SUCCESS
            !anySuccess -> Kind.FAILURE
            else -> Kind.PARTIAL
        }
        val failureType = when {
            !anyFailure -> Priority.NONE
            results.any { it.failureType == Priority.TRANSIENT } -> Priority.TRANSIENT
            else -> Priority.PERMANENT
        }
        return SubscriptionResult(status, count, failureType)
    }
}
