package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.channels.ChannelIterator;
import kotlinx.coroutines.channels.ReceiveChannel;

/** A channel's iterator for Kotlin state machines: b(cont) = hasNext(cont), c() = next(). */
public final class um {
    private final ChannelIterator<?> iterator;

    public um(ReceiveChannel<?> channel) {
        this.iterator = channel.iterator();
    }

    /** The continuation is typed Object so Kotlin does not take this for a suspend function. */
    @SuppressWarnings("unchecked")
    public Object b(Object continuation) {
        return iterator.hasNext((Continuation<? super Boolean>) continuation);
    }

    public Object c() {
        return iterator.next();
    }
}
