/*
 * One suspend lambda class runs several VpnController jobs chosen by stateIndex. Indexes 0, 1, 2
 * and any other index return VpnSessionManager.isVpnPrepared for the application. Index 3 reloads
 * the cached subscription id, requests a refresh and clears the server-select flag, and index 4
 * only requests a refresh. invoke binds a fresh copy with the same index to the given continuation
 * and runs it. No branch passes a continuation on, so none suspends.
 */
package unnamed;

import android.app.Application;

import com.belvetec.ang.handler.AppConfigHandler;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ViewModelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int stateIndex;
    public final VpnController viewModel;
    public ViewModelCoroutine(VpnController controller, Continuation cont, int index) {
        super(2, cont);
        this.stateIndex = index;
        viewModel = controller;
    }
    @Override
    public final Object invoke(Object _context, Object _continuation) {
        // For indexes 3 and 4, invoke returns Unit whatever invokeSuspend gives back; for the
        // others it returns invokeSuspend's result directly.
        int index = stateIndex;
        Unit unit = Unit.INSTANCE;
        CoroutineScope n;
        Continuation cont;
        switch (index) {
            case 3:
            case 4:
                n = (CoroutineScope) _context;
                cont = (Continuation) _continuation;
                ((ViewModelCoroutine) create(n, cont)).invokeSuspend(unit);
                return unit;
            case 0:
            case 1:
            case 2:
            default:
                n = (CoroutineScope) _context;
                cont = (Continuation) _continuation;
                return ((ViewModelCoroutine) create(n, cont)).invokeSuspend(unit);
        }
    }
    @Override
    public final Continuation create(Object _context, Continuation _continuation) {
        // Each copy keeps the same controller and index; any index outside 0 to 4 becomes 5, which
        // invokeSuspend handles in its default branch like index 0.
        int index = stateIndex;
        VpnController controller = viewModel;
        switch (index) {
            case 0:
                return new ViewModelCoroutine(controller, _continuation, 0);
            case 1:
                return new ViewModelCoroutine(controller, _continuation, 1);
            case 2:
                return new ViewModelCoroutine(controller, _continuation, 2);
            case 3:
                return new ViewModelCoroutine(controller, _continuation, 3);
            case 4:
                return new ViewModelCoroutine(controller, _continuation, 4);
            default:
                return new ViewModelCoroutine(controller, _continuation, 5);
        }
    }
    @Override
    public final Object invokeSuspend(Object _result) {
        switch (stateIndex) {
            case 0: {
                // throwOnFailure rethrows if the value passed in on resume is a failed result.
                ResultKt.throwOnFailure(_result);
                Application application = viewModel.getApplication();
                // getClass() works as a null check: it throws a NullPointerException if the
                // application is null.
                application.getClass();
                return VpnSessionManager.isVpnPrepared(application);
            }
            case 1: {
                ResultKt.throwOnFailure(_result);
                Application application = viewModel.getApplication();
                application.getClass();
                return VpnSessionManager.isVpnPrepared(application);
            }
            case 2: {
                ResultKt.throwOnFailure(_result);
                Application application = viewModel.getApplication();
                application.getClass();
                return VpnSessionManager.isVpnPrepared(application);
            }
            case 3: {
                ResultKt.throwOnFailure(_result);
                VpnController controller = viewModel;
                // A missing key yields the "" default, and a null from storage also becomes ""
                // before it is stored on the controller.
                String subscriptionId = AppConfigHandler.settingsStorage().decodeString("cache_subscription_id", "");
                controller.setSelectedSubscriptionId(subscriptionId != null ? subscriptionId : "");
                controller.requestRefresh();
                // postValue can be called from any thread; observers receive false later on the
                // main thread.
                controller.getServerSelectFlag().postValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 4:
                ResultKt.throwOnFailure(_result);
                viewModel.requestRefresh();
                return Unit.INSTANCE;
            default: {
                ResultKt.throwOnFailure(_result);
                Application application = viewModel.getApplication();
                application.getClass();
                return VpnSessionManager.isVpnPrepared(application);
            }
        }
    }
}
