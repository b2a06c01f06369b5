package unnamed;

import com.belvetec.ang.ui.UserAssetUrlActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0: after an asset record is deleted on the asset URL screen, closes that screen so the
 * asset list it returns to reloads from storage.
 */
public final class AssetRefreshTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UserAssetUrlActivity activity;
    public final int kind;

    public AssetRefreshTask(UserAssetUrlActivity activity, Continuation continuation, int kind) {
        super(2, continuation);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AssetRefreshTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AssetRefreshTask(activity, completion, kind);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultChecks.throwIfFailed(result);
        activity.finish();
        return Unit.INSTANCE;
    }
}
