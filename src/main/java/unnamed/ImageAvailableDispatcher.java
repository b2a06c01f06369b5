/*
 * Relays each image-available callback to listener on executor through a MultiTaskRunnable built
 * with owner, unless owner is marked closed.
 */
package unnamed;

import android.media.ImageReader;

import java.util.concurrent.Executor;

public final class ImageAvailableDispatcher implements ImageReader.OnImageAvailableListener {
    public final Executor executor;
    public final ImageListener listener;
    public final ImageReaderWrapper owner;

    public ImageAvailableDispatcher(ImageReaderWrapper imageReaderWrapper, Executor executor, ImageListener imageListener) {
        this.owner = imageReaderWrapper;
        this.executor = executor;
        this.listener = imageListener;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        ImageReaderWrapper owner = this.owner;
        Executor executor = this.executor;
        ImageListener imageListener = this.listener;
        // The closed check and the submit both run under owner.lock, so nothing else done under
        // that lock can run between them.
        synchronized (owner.lock) {
            if (owner.closed) {
                return;
            }
            executor.execute(new MultiTaskRunnable(0, owner, imageListener));
        }
    }
}
