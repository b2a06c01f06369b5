package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

/** A channel's iterator for Kotlin state machines: ChannelIterator's hasNext(cont) and next(). */
public final class ChannelIteratorWrapper {
    private final ChannelIterator<?> iterator;

    public ChannelIteratorWrapper(ReceiveChannel<?> channel) {
        this.iterator = channel.iterator();
    }

    /** The continuation is typed Object so Kotlin does not take this for a suspend function. */
    @SuppressWarnings("unchecked")
    public Object hasNext(Object continuation) {
        return iterator.hasNext((Continuation<? super Boolean>) continuation);
    }

    public Object next() {
        return iterator.next();
    }
}
