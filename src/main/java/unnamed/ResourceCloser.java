/*
 * Closes one okio resource under a private lock and records that it was closed. The constructor
 * sets the mode. Mode 0 holds a FileHandle tracker and treats resource as an optional
 * BufferedSource. Mode 1 receives its Source up front and closes it directly.
 */
package unnamed;

import java.io.Closeable;

import kotlin.ResultKt;
import okio.BufferedSource;
import okio.FileHandle;
import okio.FileSystem;
import okio.Source;

public final class ResourceCloser implements AutoCloseable {
    /**
     * Set to true under the lock before the resource is closed, so it stays true even if close
     * throws.
     */
    public boolean closed;
    public final int mode;
    public final FileSystem source;
    public final Object tracker;
    public final Object lock;
    public Source resource;

    /**
     * Mode 0 leaves resource null until something assigns the public field.
     */
    public ResourceCloser(FileSystem source, FileHandle tracker) {
        this.mode = 0;
        this.tracker = tracker;
        this.source = source;
        this.lock = new Object();
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    this.closed = true;
                    BufferedSource bufferedSource = (BufferedSource) this.resource;
                    // A null resource means nothing was opened, so only the closed flag changes.
                    if (bufferedSource != null) {
                        // Unchecked exceptions from close propagate to the caller. Checked
                        // exceptions are swallowed, because AutoCloseable.close here declares
                        // none.
                        try {
                            bufferedSource.close();
                        } catch (RuntimeException e) {
                            throw e;
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
            default:
                synchronized (this.lock) {
                    this.closed = true;
                    Closeable closeable = this.resource;
                    try {
                        // resource is read without a null check; a NullPointerException here is a
                        // RuntimeException and is rethrown by the next catch.
                        closeable.close();
                    } catch (RuntimeException e2) {
                        throw e2;
                    } catch (Exception ignored) {
                    }
                }
                return;
        }
    }

    /**
     * Mode 1 stores the Source it will close and keeps the tracker as an opaque object.
     */
    public ResourceCloser(Source resource, FileSystem source, ResultKt tracker) {
        this.mode = 1;
        this.source = source;
        this.tracker = tracker;
        this.lock = new Object();
        this.resource = resource;
    }
}
