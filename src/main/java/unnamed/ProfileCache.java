package unnamed;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function0;

/**
 * The one lock around profile and VPN bookkeeping reads and writes: every task handed in runs
 * while it is held, on the calling thread, and its result is returned. Tasks are the app's
 * no-argument callables (ClickCallback.get, Function0, Callable, Runnable).
 */
public final class ProfileCache {
    public static final ProfileCache INSTANCE = new ProfileCache();

    private static final ReentrantLock lock = new ReentrantLock();
    /** Called after each reload. */
    private static final List<ClickCallback> reloadListeners = new CopyOnWriteArrayList<>();

    private ProfileCache() {
    }

    public static Object runLocked(Object task) {
        lock.lock();
        try {
            return call(task);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }

    public static Object withLock(Object task) { return runLocked(task); }
    public static Object capture(Object task) { return runLocked(task); }
    public static Object getOrPut(Object task) { return runLocked(task); }
    public static Object execute(Object task) { return runLocked(task); }
    public static Object load(Object task) { return runLocked(task); }
    public static Object submit(Object task) { return runLocked(task); }
    public static Object runCheck(Object task) { return runLocked(task); }

    /** Runs loader under the lock, then tells every registered listener. */
    public static Object reload(Object loader) {
        Object result = runLocked(loader);
        for (ClickCallback listener : reloadListeners) {
            listener.get();
        }
        return result;
    }

    public static void register(ClickCallback listener) {
        reloadListeners.add(listener);
    }

    private static Object call(Object task) throws Exception {
        if (task instanceof ClickCallback) {
            return ((ClickCallback) task).get();
        }
        if (task instanceof Function0) {
            return ((Function0<?>) task).invoke();
        }
        if (task instanceof Callable) {
            return ((Callable<?>) task).call();
        }
        if (task instanceof Runnable) {
            ((Runnable) task).run();
            return null;
        }
        throw new IllegalArgumentException("Not a task: " + task);
    }

    // ---- A bounded wait for the lock, for Attempts.run. ----

    /** Takes the lock if it can be had within timeoutMs; the caller then calls release(). */
    public static boolean tryAcquire(long timeoutMs) throws InterruptedException {
        return lock.tryLock(timeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void release() {
        lock.unlock();
    }
}
