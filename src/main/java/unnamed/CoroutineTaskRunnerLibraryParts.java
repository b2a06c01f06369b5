/*
 * Holds three coroutine bodies selected by caseIndex, each reached through the same two-step call.
 * invoke receives a scope and a continuation, create copies this runner into a new one that keeps
 * the same secondary object and stores the scope as primary, and the copy's invokeSuspend runs the
 * body for its case. Case 1 runs a ClickCallback on the calling thread while cancellation of the
 * scope's job can interrupt it. Case 2 registers a lifecycle observer or cancels the scope's job.
 * Case 11 starts a block undispatched on a context it builds, waits for its job and returns the
 * result or rethrows the failure.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * Copies of library internals that stood in CoroutineTaskRunner: kotlinx.coroutines
 * runInterruptible (case 1) and a runBlocking-style undispatched start on a detached context
 * (case 11), and androidx.lifecycle's lifecycle-scope register (case 2). No app path reaches them
 * (the app constructs CoroutineTaskRunner only with cases 3, 9, 14 and 15; create copies the
 * case it runs), and they name private internals of those libraries, so this file is kept out of the
 * build (left out); it holds their lines unchanged (from create, invoke and invokeSuspend), moved
 * from CoroutineTaskRunner.
 */
final class CoroutineTaskRunnerLibraryParts {
    /**
     * Only 1, 2 and 11 have bodies; for any other value create, invoke and invokeSuspend all
     * return null.
     */
    public final int caseIndex;
    /**
     * The object fixed at construction that the body works on: a ClickCallback for case 1, a
     * LifecycleBoundScope for case 2 and a SuspendFunction2 for case 11.
     */
    public final Object secondary;
    /**
     * Set by create on the copy to the scope passed through invoke; invokeSuspend reads its
     * coroutine context from here.
     */
    public Object primary;

    /**
     * Each call yields a fresh runner, so the scope of one invocation is stored on its own copy
     * and never overwrites this instance's primary.
     */
    public final Continuation create(Continuation continuation, Object obj) {
        switch (this.caseIndex) {
            case 1: {
                CoroutineTaskRunner copy = new CoroutineTaskRunner((ClickCallback) this.secondary, continuation, 1);
                copy.primary = obj;
                return copy;
            }
            case 2: {
                CoroutineTaskRunner copy = new CoroutineTaskRunner((LifecycleBoundScope) this.secondary, continuation, 2);
                copy.primary = obj;
                return copy;
            }
            case 11: {
                CoroutineTaskRunner copy = new CoroutineTaskRunner((SuspendFunction2) this.secondary, continuation, 11);
                copy.primary = obj;
                return copy;
            }
        }
        return null;
    }

    /**
     * obj is the scope and obj2 the continuation, the reverse of create's parameter order. Cases 1
     * and 11 return what the body returns, while case 2 discards it and always returns Unit.
     */
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 1:
                return ((CoroutineTaskRunner) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
            case 2:
                ((CoroutineTaskRunner) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 11:
                return ((CoroutineTaskRunner) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
        }
        return null;
    }

    public final Object invokeSuspend(Object result) {
        switch (this.caseIndex) {
                case 1: {
                    CoroutineSupport.throwOnFailure(result);
                    ElementArray context = ((CoroutineScope) this.primary).getCoroutineContext();
                    ClickCallback callback = (ClickCallback) this.secondary;
                    // Runs the callback on this thread, interruptible by cancellation of the scope's job.
                    try {
                        if (!false) {
                            // The waiter is attached to the job taken from the scope's context
                            // before the callback starts, so a cancellation during the call
                            // reaches this waiter; the returned handle is stored on the waiter
                            // itself.
                            InterruptibleState waiter = new InterruptibleState();
                            waiter.cancelHandle = CoroutineSupport.invokeOnCompletion(CoroutineSupport.jobOf(context), true, waiter);
                            AtomicIntegerFieldUpdater updater = InterruptibleState.STATE;
                            // Reads the waiter's state: 2 and 3 go straight on to the call, 0 goes
                            // on once the compare-and-set succeeds and retries if another thread
                            // changed it, and any other value ends in invalidState.
                            while (true) {
                                int get = updater.get(waiter);
                                if (get != 0) {
                                    if (get != 2 && get != 3) {
                                        InterruptibleState.invalidState(get);
                                        throw null;
                                    }
                                } else if (!updater.compareAndSet(waiter, get, 0)) {
                                    continue;
                                }
                                try {
                                    // The callback's value becomes the body's result; the finally
                                    // block runs whether the call returns or throws, so the waiter
                                    // is settled before control leaves.
                                    return callback.call();
                                } finally {
                                    waiter.clearInterrupt();
                                }
                            }
                        }
                        throw ((InterruptedException) null);
                    } catch (InterruptedException ie) {
                        // Every interruption becomes a CancellationException with this message and
                        // the interrupt kept as its cause, so callers see cancellation instead of
                        // a checked exception.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(ie);
                    }
                }
                case 2: {
                    CoroutineSupport.throwOnFailure(result);
                    CoroutineScope primary = (CoroutineScope) this.primary;
                    LifecycleBoundScope observer = (LifecycleBoundScope) this.secondary;
                    TransitionFactory lifecycle = observer.lifecycle;
                    // States compare in enum order, so any state from INITIALIZED upward gets the
                    // observer added; a lower state cancels the scope's job instead, and a context
                    // without that job does nothing.
                    if (lifecycle.getCurrentState().compareTo(LifecycleState.INITIALIZED) >= 0) {
                        lifecycle.addObserver(observer);
                    } else {
                        CancelableJob job = (CancelableJob) primary.getCoroutineContext().get(RocketHelper.kindFourteen);
                        if (job != null) {
                            job.cancel(null);
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 11: {
                    CoroutineSupport.throwOnFailure(result);
                    ElementArray context = ((CoroutineScope) this.primary).getCoroutineContext();
                    RocketHelper key = RocketHelper.kindFive;
                    // A context without the kindFive element fails here: getClass on null throws
                    // NullPointerException before the cast.
                    Element element = context.get(key);
                    element.getClass();
                    ByteSink sink = (ByteSink) element;
                    CoroutineJob job = ContextSupport.newJob();
                    BranchingCoroutine branching = new BranchingCoroutine(job, (SuspendFunction2) this.secondary, null, 15);
                    ElementArray combined = ContextSupport.newContext(DetachedScope.INSTANCE, sink, true);
                    kotlinx.coroutines.CoroutineDispatcher dispatcher = DispatcherHolder.DEFAULT;
                    // The default dispatcher is added only when the built context is not already
                    // that dispatcher and has no element under kindFive, so an existing one is
                    // kept.
                    if (combined != dispatcher && combined.get(key) == null) {
                        combined = combined.plus(dispatcher);
                    }
                    // Starts the block undispatched and drives the event loop until the job completes.
                    CoroutineBase handle = new JobHandle(combined, true);
                    handle.start(StartMode.UNDISPATCHED, handle, branching);
                    while (!job.isCompleted()) {
                        try {
                            if (!false) {
                                return Coroutines.runBlocking(sink, new CoroutineBlock(job, null, 7));
                            }
                            throw ((InterruptedException) null);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    // A FailedState rethrows its stored cause, any other completed state is
                    // unboxed and returned, and a state that is still incomplete ends in
                    // illegalState.
                    Object state = job.getState();
                    if (!(state instanceof IncompleteState)) {
                        if (state instanceof FailedState) {
                            throw ((FailedState) state).cause;
                        }
                        return ContextSupport.unboxState(state);
                    }
                    Checks.illegalState("This job has not completed yet");
                    return null;
                }
        }
        return null;
    }

}
