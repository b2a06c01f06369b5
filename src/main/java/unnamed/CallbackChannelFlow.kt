package unnamed

internal class CallbackChannelFlow<T>(
    val blockRef: suspend ChannelProducer.() -> Unit,
    cause: CancellationCause,
    capacity: Int,
    overflow: OverflowStrategy
) : ChannelFlowBase<T>(cause, capacity, overflow) {
    
    override suspend fun runBlock(scope: ChannelProducer) {
        blockRef(scope)
        // The block must finish with the channel closed for send, which awaitClose provides;
        // otherwise the error is reported.
        if (!scope.channel.isClosedForSend()) {
            error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
        }
    }

    /**
     * Fusing keeps the same block and only replaces cause, capacity and overflow.
     */
    override fun fuse(cause: CancellationCause, capacity: Int, overflow: OverflowStrategy): ChannelFlowBase<T> {
        return CallbackChannelFlow(blockRef, cause, capacity, overflow)
    }

    override fun toString(): String {
        return "block[${this.blockRef}] -> " + super.toString()
    }
}
