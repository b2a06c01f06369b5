/*
 * Tracks a SurfaceView's surface lifecycle and hands the surface to a preview session once a
 * session is set and the surface size equals the requested size. surfaceChanged records the size
 * and tries to attach. surfaceDestroyed cancels the surface reset or notifies readiness, parks the
 * session as pending and clears all per-surface state. A later surfaceCreated completes the parked
 * session's recreation signal.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Objects;

public final class SurfaceViewCallback implements SurfaceHolder.Callback {
    public final SurfaceViewImpl owner;
    public ReadyCallback readyCallback;
    public Size requestedSize;
    public boolean wasDestroyed;
    public boolean attached = false;
    public PreviewSession session;
    public Size currentSize;
    public PreviewSession pendingSession;

    public SurfaceViewCallback(SurfaceViewImpl surfaceViewImpl) {
        this.owner = surfaceViewImpl;
        this.wasDestroyed = false;
    }

    /**
     * Calls onReady only when a session exists, it is active and a callback is set; otherwise
     * nothing happens.
     */
    public final void notifyIfReady() {
        if (session != null) {
            Objects.toString(session);
            Coroutines.log("SurfaceViewImpl");
            if (session.isActive()) {
                if (readyCallback != null) {
                    readyCallback.onReady();
                }
            }
        }
    }

    public final boolean attachSurface() {
        SurfaceViewImpl surfaceViewImpl = owner;
        Surface surface = surfaceViewImpl.surfaceView.getHolder().getSurface();
        // Attaches at most once per surface, and Objects.equals also treats two null sizes as
        // equal. Example: a requested size of 1920x1080 with a 1280x720 surface returns false, and
        // a later surfaceChanged to 1920x1080 attaches.
        if (this.attached || this.session == null || !Objects.equals(this.requestedSize, this.currentSize)) {
            return false;
        }
        Coroutines.log("SurfaceViewImpl");
        ReadyCallback readyCallback = this.readyCallback;
        PreviewSession current = this.session;
        Objects.requireNonNull(current);
        // The display rotation is read at attach time, and the ready callback captured above is
        // handed to the session inside a DispatchingConsumer.
        current.attach(surface, DisplayUtils.getDisplayRotation(owner.surfaceView.getContext()), new DispatchingConsumer(1, readyCallback));
        this.attached = true;
        // The owner's surfaceReady flag is set before onSurfaceReady is called, so that call sees
        // the flag already true.
        surfaceViewImpl.surfaceReady = true;
        surfaceViewImpl.onSurfaceReady();
        return true;
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Coroutines.log("SurfaceViewImpl");
        this.currentSize = new Size(width, height);
        attachSurface();
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        Coroutines.log("SurfaceViewImpl");
        // Only a creation that follows a destroy, with a parked session, completes its recreation
        // signal. If no session was parked, wasDestroyed stays true.
        if (this.wasDestroyed) {
            PreviewSession pendingSession = this.pendingSession;
            if (pendingSession != null) {
                pendingSession.isActive();
                pendingSession.recreationCompleter.set(null);
                this.pendingSession = null;
                this.wasDestroyed = false;
            }
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Coroutines.log("SurfaceViewImpl");
        if (this.attached) {
            PreviewSession session = this.session;
            if (session != null) {
                Objects.toString(session);
                Coroutines.log("SurfaceViewImpl");
                // An attached session has its surface reset cancelled. An unattached one only gets
                // the readiness notification in the else branch.
                this.session.resetSurface.cancel();
            }
        } else {
            notifyIfReady();
        }
        this.wasDestroyed = true;
        PreviewSession session2 = this.session;
        if (session2 != null) {
            // The session is kept as pending so the next surfaceCreated can complete it. The
            // fields below are cleared, so attachSurface returns false until a session is set
            // again.
            this.pendingSession = session2;
        }
        this.attached = false;
        this.session = null;
        this.readyCallback = null;
        this.currentSize = null;
        this.requestedSize = null;
    }
}
