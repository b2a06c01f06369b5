package unnamed

private class ValueEmitCoroutine(
    private val sink: ValueSink,
) {
    suspend fun run(value: Any?) {
        sink.emit(value)
    }
}

private class SetFetchCoroutine(
    private val source: SetProvider,
    private val target: Releasable,
) {
    /**
     * target is released exactly once, whether the fetch returns or throws. A throwable is
     * rethrown after the release.
     */
    suspend fun run() {
        try {
            SetProvider.fetch(source)
            target.release()
        } catch (throwable: Throwable) {
            target.release()
            throw throwable
        }
    }
}
