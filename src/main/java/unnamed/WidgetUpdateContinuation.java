/*
 * A coroutine body with two modes, fixed by which constructor builds it. Mode 0 starts a VPN for a
 * server through VpnSessionManager, handing it a StateCheckTask that carries the same stamp and
 * version. Mode 1 redraws every WidgetProvider widget, but only while WidgetProvider.updateToken
 * still equals stamp and VpnSessionManager.latestSequence() still equals version, so it does
 * nothing once either value has changed. invoke builds a fresh copy through create and runs it,
 * and both modes finish with Unit.
 */
package unnamed;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.belvetec.ang.receiver.WidgetProvider;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WidgetUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final long stamp;
    public final long version;
    public final Object source;
    public final Object arg1;
    public final Object arg2;

    /**
     * Mode 0: j becomes stamp and j2 version, and the two strings are kept in order as arg1 and
     * arg2.
     */
    public WidgetUpdateContinuation(long j, long j2, Continuation continuation, VpnController vpnController, String str, String str2) {
        super(2, continuation);
        this.mode = 0;
        this.source = vpnController;
        this.arg1 = str;
        this.arg2 = str2;
        this.stamp = j;
        this.version = j2;
    }

    /**
     * Mode 1 takes its arguments in a different order, with the continuation last.
     */
    public WidgetUpdateContinuation(long j, long j2, WidgetProvider widgetProvider, Context context, AppWidgetManager appWidgetManager, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.stamp = j;
        this.version = j2;
        this.source = widgetProvider;
        this.arg1 = context;
        this.arg2 = appWidgetManager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;

        switch (mode) {
            case 0:
                // Both branches run the same steps: create copies the captured fields into a new
                // instance, which invokeSuspend then runs with Unit as the resume value.
                return ((WidgetUpdateContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            default:
                return ((WidgetUpdateContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        int mode = this.mode;
        Object obj2 = this.arg2;
        Object obj3 = this.arg1;
        Object obj4 = this.source;

        switch (mode) {
            case 0:
                return new WidgetUpdateContinuation(this.stamp, this.version, continuation, (VpnController) obj4, (String) obj3, (String) obj2);
            default:
                return new WidgetUpdateContinuation(this.stamp, this.version, (WidgetProvider) obj4, (Context) obj3, (AppWidgetManager) obj2, continuation);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        Object obj2 = this.arg2;
        Object obj3 = this.arg1;

        switch (mode) {
            case 0:
                // Rethrows if the resume value is a failed Result before any work starts.
                ResultKt.throwOnFailure(obj);
                VpnSessionManager vpnSessionManager = VpnSessionManager.INSTANCE;
                VpnController vpnController = (VpnController) this.source;
                Application application = vpnController.getApplication();
                application.getClass();
                // Passes arg1 and arg2 in order, plus a StateCheckTask of kind 1 holding the
                // controller, stamp and version.
                vpnSessionManager.startVpnForServer(application, (String) obj3, (String) obj2, new StateCheckTask(vpnController, this.stamp, this.version, 1));
                return unit;
            default:
                Context context = (Context) obj3;
                ResultKt.throwOnFailure(obj);
                // Both values must still match the ones captured at construction; if either
                // differs, the widgets are left as they are.
                if (WidgetProvider.updateToken == this.stamp) {
                    if (VpnSessionManager.latestSequence() == this.version) {
                        context.getClass();
                        AppWidgetManager appWidgetManager = (AppWidgetManager) obj2;
                        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                        // A null array of widget ids throws here before updateWidgets.
                        appWidgetIds.getClass();
                        WidgetProvider.updateWidgets(context, appWidgetManager, appWidgetIds, false);
                    }
                }
                return unit;
        }
    }
}
