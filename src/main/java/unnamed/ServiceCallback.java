package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The line status listener a service hands to its RocketQuotaManager (TaskDispatcher kind 24):
 * kind 3 shows each line status message as a long toast on the main thread.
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
        LineStatusMessage message = (LineStatusMessage) status;
        Context context = this.service.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context, message.message, Toast.LENGTH_LONG).show());
        return Unit.INSTANCE;
    }
}
