/*
 * Static wrapper over CoroutineContext.plus. Elements of second replace elements of first that
 * have the same key.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Combines coroutine contexts.
 */
public final class ContextOps {
    private ContextOps() {
    }

    public static CoroutineContext plus(CoroutineContext first, CoroutineContext second) {
        return first.plus(second);
    }
}
