package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The line status listener a service hands to its RocketQuotaManager (TaskDispatcher kind 24):
 * kind 3 shows each line status message as a long toast on the main thread (MultiTaskRunnable kind 21).
 */
public final class ServiceCallback implements Function2 {
    public final int kind;
    public final Context service;

    public ServiceCallback(int kind, Context service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke(Object lineId, Object status) {
        new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(21, this.service, status));
        return Unit.INSTANCE;
    }
}
