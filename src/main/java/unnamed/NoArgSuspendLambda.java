package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Base of the argument-less suspend lambdas written out in Kotlin (the form of OneArgSuspendLambda
 * whose only argument is the continuation): doInvoke = invoke, doCreate = create, doInvokeSuspend =
 * invokeSuspend. A subclass carries the same @Suppress as the subclasses of OneArgSuspendLambda.
 * The completion is typed Object so that Kotlin does not take doCreate for a suspend function.
 */
public abstract class NoArgSuspendLambda extends SuspendLambda implements Function1<Object, Object> {

    @SuppressWarnings("unchecked")
    public NoArgSuspendLambda(int arity, Object completion) {
        super(arity, (Continuation<Object>) completion);
    }

    public abstract Object doInvoke(Object p1);

    public abstract Continuation<Object> doCreate(Object completion);

    public abstract Object doInvokeSuspend(Object result);

    @Override
    public final Object invoke(Object p1) {
        return doInvoke(p1);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Continuation<?> completion) {
        return (Continuation) doCreate(completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return doInvokeSuspend(result);
    }

    /** ResultKt.throwOnFailure: rethrows when the resume value is a failure. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /**
     * Runs a suspend block (a suspend () -> T) with this lambda as continuation: its result, or
     * COROUTINE_SUSPENDED when it suspends and resumes the continuation later.
     */
    @SuppressWarnings("unchecked")
    public static Object callSuspend(Object block, Object continuation) {
        return ((Function1<Object, Object>) block).invoke(continuation);
    }
}
