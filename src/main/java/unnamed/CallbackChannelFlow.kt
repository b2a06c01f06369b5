/*
 * Wraps a suspend producer block as a channel-backed flow and, once the block returns, throws
 * IllegalStateException if the channel still accepts sends, so the block must close the channel or
 * suspend until it closes. The create override copies the same block into each new instance that
 * operators build with another context, capacity or overflow policy.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

internal class CallbackChannelFlow<T>(
    val blockRef: suspend ProducerScope<T>.() -> Unit,
    cause: CoroutineContext,
    capacity: Int,
    overflow: BufferOverflow
) : ChannelFlow<T>(cause, capacity, overflow) {
    
    override suspend fun collectTo(scope: ProducerScope<T>) {
        blockRef(scope)
        if (!scope.channel.isClosedForSend) {
            error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
        }
    }

    override fun create(cause: CoroutineContext, capacity: Int, overflow: BufferOverflow): ChannelFlow<T> {
        return CallbackChannelFlow(blockRef, cause, capacity, overflow)
    }

    override fun toString(): String {
        return "block[${this.blockRef}] -> " + super.toString()
    }
}
