package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlinx.coroutines.CompletableDeferred;

/**
 * Waits for the daemon's stop confirmation of one request: an activity message with key 41 whose
 * content is the request id completes the deferred.
 */
public final class StopConfirmationReceiver extends BroadcastReceiver {
    public final CompletableDeferred deferred;
    public final String requestId;

    public StopConfirmationReceiver(CompletableDeferred deferred, String requestId) {
        this.deferred = deferred;
        this.requestId = requestId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getIntExtra("key", 0) != 41) {
            return;
        }
        if (this.requestId.equals(intent.getStringExtra("content"))) {
            this.deferred.complete(Unit.INSTANCE);
        }
    }
}
