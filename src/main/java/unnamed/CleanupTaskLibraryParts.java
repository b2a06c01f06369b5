package unnamed;

import java.io.IOException;
import java.util.Iterator;

/**
 * Copies of library internals that stood in CleanupTask: OkHttp's RealConnectionPool cleanup pass
 * (kind 0, over the pool's private connection list, keep-alive and idle limit; CleanupTask now
 * calls the public RealConnectionPool.cleanup instead) and RealWebSocket's writer task (kind 1,
 * over the web socket's private name and frame writer). They name private OkHttp members, so this
 * file is kept out of the build (left out); it holds their lines unchanged, moved from CleanupTask.
 */
final class CleanupTaskLibraryParts {
    public final Object source = null;

    public CleanupTask(DiskCache diskCache) {
        super(HashUtils.concat(diskCache.name, " writer", new StringBuilder()), true);
        this.kind = 1;
        this.source = diskCache;
    }

    public final long runOnce(int kind) {
        switch (kind) {
            case 0: {
                ConnectionPool connectionPool = (ConnectionPool) this.source;
                long nanoTime = System.nanoTime();
                // connections idle since before this moment have outlived the keep-alive
                long evictIdleAt = nanoTime - connectionPool.keepAliveNanos + 1L;
                Iterator<Connection> it = connectionPool.connections.iterator();
                long oldestIdleAt = Long.MAX_VALUE;
                int idleCount = 0;
                Connection evictCandidate = null;
                Connection oldestIdle = null;
                int inUseCount = 0;
                while (it.hasNext()) {
                    Connection next = it.next();
                    synchronized (next) {
                        if (connectionPool.allocationCount(next, nanoTime) > 0) {
                            inUseCount++;
                        } else {
                            long idleAt = next.idleAtNanos;
                            // among connections idle past keep-alive, keeps the one idle longest
                            if (idleAt < evictIdleAt) {
                                evictCandidate = next;
                                evictIdleAt = idleAt;
                            }
                            idleCount++;
                            if (idleAt < oldestIdleAt) {
                                oldestIdle = next;
                                oldestIdleAt = idleAt;
                            }
                        }
                    }
                }
                // nothing has expired, but above the idle limit the oldest idle connection is
                // evicted anyway
                if (evictCandidate == null) {
                    if (idleCount > connectionPool.maxIdleConnections) {
                        evictIdleAt = oldestIdleAt;
                        evictCandidate = oldestIdle;
                    } else {
                        // -1 marks that nothing is to be evicted on this pass
                        evictIdleAt = -1L;
                    }
                }
                long result;
                if (evictCandidate != null) {
                    evict: {
                        synchronized (evictCandidate) {
                            // skip it if it was taken again or its idle time changed meanwhile
                            if (!evictCandidate.calls.isEmpty() || evictCandidate.idleAtNanos != evictIdleAt) {
                                break evict;
                            }
                            // stops new exchanges before the connection leaves the list, under its
                            // lock
                            evictCandidate.noNewExchanges = true;
                            connectionPool.connections.remove(evictCandidate);
                        }
                        // the socket is closed outside the lock
                        Closeables.closeQuietly(evictCandidate.socket);
                        if (connectionPool.connections.isEmpty()) {
                            connectionPool.cleanupQueue.cancelAll();
                        }
                    }
                    // 0 asks for an immediate rerun, since more connections may be evictable
                    result = 0L;
                } else {
                    // otherwise wait until the oldest idle connection expires; with a 5 min
                    // keep-alive and one idle for 2 min, that is 3 min
                    result = oldestIdle != null
                            ? oldestIdleAt + connectionPool.keepAliveNanos - nanoTime
                            : inUseCount > 0 ? connectionPool.keepAliveNanos : -1L;
                }
                return result;
            }
            default: {
                DiskCache diskCache = (DiskCache) this.source;
                try {
                    // keeps the IOException catch valid when the callee does not declare it
                    if (false) {
                        throw (IOException) null;
                    }
                    // true runs the flush again at once; otherwise the task is not rescheduled
                    if (diskCache.flushPending()) {
                        return 0L;
                    }
                } catch (IOException e) {
                    DiskCache.handleFailure(diskCache, e, null, 2);
                }
                return -1L;
            }
        }
    }
}
