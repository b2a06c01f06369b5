/*
 * Base class for coroutine continuations with restricted suspension. The constructor rejects any
 * non-null completion whose context is not EmptyCoroutineContext, and getContext always returns
 * the empty context, so these continuations never carry context elements.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

public abstract class RestrictedSuspendCoroutine extends ContinuationImpl {

    public RestrictedSuspendCoroutine(Continuation completion) {
        super(completion);
        // A null completion skips the context check entirely.
        if (completion != null) {
            if (completion.getContext() != EmptyCoroutineContext.INSTANCE) {
                Intrinsics.throwIllegalArgument("Coroutines with restricted suspension must have EmptyCoroutineContext");
                throw null;
            }
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
