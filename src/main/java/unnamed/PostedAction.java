package unnamed;

import android.app.Service;

/**
 * A notice posted to the main thread (kind 21): the reason a quota stop ended the service, shown
 * through the app's message queue.
 */
public final class PostedAction implements Runnable {
    public final Service service;
    public final QuotaStopEvent event;

    public PostedAction(int kind, Service service, QuotaStopEvent event) {
        this.service = service;
        this.event = event;
    }

    @Override
    public void run() {
        SnackbarManager.showMessage(service, event.reason, ResultKind.NORMAL);
    }
}
