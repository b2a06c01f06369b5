package unnamed;

import android.app.Service;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A notice posted to the main thread: a message shown on the host activity if it is still
 * there (else through the app), or (kind 21) the reason a quota stop ended the service.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    public final String message;
    public final WeakReference hostReference;
    public final Service service;
    public final QuotaStopEvent event;

    public PostedAction(String message, WeakReference hostReference) {
        this.kind = 0;
        this.message = message;
        this.hostReference = hostReference;
        this.service = null;
        this.event = null;
    }

    public PostedAction(int kind, Service service, QuotaStopEvent event) {
        this.kind = kind;
        this.message = event.reason;
        this.hostReference = null;
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        Context host = hostReference != null ? (Context) hostReference.get() : service;
        SnackbarManager.showMessage(host != null ? host : CoreUtils.appContext(), message, ResultKind.NORMAL);
    }
}
