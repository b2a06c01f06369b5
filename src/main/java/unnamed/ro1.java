package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

/**
 * Base of the one-argument suspend lambdas written out in Kotlin (the form of ro2 whose only
 * argument is the continuation): f = invoke, j = create, o = invokeSuspend. A subclass carries the
 * same @Suppress as the subclasses of ro2. The completion is typed Object so that Kotlin does not
 * take j for a suspend function.
 */
public abstract class ro1 extends SuspendLambda implements Function1<Object, Object> {

    @SuppressWarnings("unchecked")
    public ro1(int arity, Object completion) {
        super(arity, (Continuation<Object>) completion);
    }

    public abstract Object f(Object p1);

    public abstract Continuation<Object> j(Object completion);

    public abstract Object o(Object result);

    @Override
    public final Object invoke(Object p1) {
        return f(p1);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Continuation<?> completion) {
        return (Continuation) j(completion);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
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
