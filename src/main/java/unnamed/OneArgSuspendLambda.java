package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Base of the suspend lambdas written out in Kotlin, which cannot name SuspendLambda:
 * doInvoke = invoke, doCreate = create (completion first), doInvokeSuspend = invokeSuspend. The
 * static members hand on to the library calls those bodies make with themselves as continuation;
 * the continuation is typed Object so Kotlin does not take them for suspend functions. Kotlin does
 * not see that invokeSuspend(Object) here implements BaseContinuationImpl.invokeSuspend(Result), so
 * a subclass carries @Suppress("ABSTRACT_CLASS_MEMBER_NOT_IMPLEMENTED",
 * "ABSTRACT_MEMBER_NOT_IMPLEMENTED", "INHERITED_JVM_DECLARATIONS_CLASH",
 * "CONFLICTING_INHERITED_JVM_DECLARATIONS").
 */
public abstract class OneArgSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {

    public OneArgSuspendLambda(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    public abstract Object doInvoke(Object p1, Object p2);

    public abstract Continuation<Object> doCreate(Continuation<Object> completion, Object value);

    public abstract Object doInvokeSuspend(Object result);

    @Override
    public final Object invoke(Object p1, Object p2) {
        return doInvoke(p1, p2);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) doCreate((Continuation) completion, value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return doInvokeSuspend(result);
    }

    /** ResultKt.throwOnFailure: rethrows when the resume value is a failure. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** BuildersKt.withContext with this lambda as continuation. */
    @SuppressWarnings("unchecked")
    public static Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<Object>, ?> block,
                                     Object continuation) {
        return BuildersKt.withContext(context, block, (Continuation<Object>) continuation);
    }

    /** DelayKt.delay with this lambda as continuation. */
    @SuppressWarnings("unchecked")
    public static Object delay(long millis, Object continuation) {
        return DelayKt.delay(millis, (Continuation<? super Unit>) continuation);
    }
}
