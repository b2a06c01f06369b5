package unnamed;

/**
 * Copies of library internals that stood in DispatchingFunction: kind 0 is kotlinx.coroutines'
 * SafeCollector context check (the fold over context elements with the Flow invariant check),
 * which names internal coroutine classes (ScopedCoroutine, the job key, child handles). No app
 * path constructs DispatchingFunction with kind 0, so this file is kept out of the build (left
 * out); it holds those lines unchanged, moved from DispatchingFunction.
 */
final class DispatchingFunctionLibraryParts {
    public final Object state = null;

    public final Object invoke(Object obj, Object obj2) {
        switch (0) {
            case 0: {
                CheckedCollector collector = (CheckedCollector) this.state;
                int intValue = ((Integer) obj).intValue();
                Element element = (Element) obj2;
                ElementKey key = element.getKey();
                // Folds over context elements, counting those that match the collector's context.
                Element current = collector.collectContext.get(key);
                if (key == RocketHelper.jobKey) {
                    CoroutineJob expected = (CoroutineJob) current;
                    CoroutineJob job = (CoroutineJob) element;
                    // Walk up through scoped coroutines until the expected job or a plain job is reached
                    CoroutineJob resolved = null;
                    while (job != null) {
                        // Stops at the expected job, at any non-scoped job, or when a scoped job
                        // has no parent handle, leaving null.
                        if (job == expected || !(job instanceof ScopedCoroutine)) {
                            resolved = job;
                            break;
                        }
                        ChildHandle handle = ((ScopedCoroutine) job).parentHandle();
                        if (handle != null) {
                            job = handle.getParent();
                            continue;
                        }
                        job = null;
                    }
                    if (resolved == expected) {
                        if (expected != null) {
                            // Two null jobs match but add nothing to the count.
                            return Integer.valueOf(intValue + 1);
                        }
                        return Integer.valueOf(intValue);
                    }
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + resolved + ", expected child of " + expected + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                if (element != current) {
                    // Integer.MIN_VALUE stays negative after the remaining increments, so the
                    // caller sees a mismatch.
                    return Integer.MIN_VALUE;
                }
                return Integer.valueOf(intValue + 1);
            }
        }
        return null;
    }
}
