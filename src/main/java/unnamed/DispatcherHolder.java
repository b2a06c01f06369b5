package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * The shared dispatchers and the process-wide lifecycle owner, whose scope lives as long as the
 * app's process.
 */
public final class DispatcherHolder {
    public static final LifecycleOwner shared = ProcessLifecycleOwner.get();
    public static final CoroutineDispatcher IO = Dispatchers.getIO();
    public static final CoroutineDispatcher DEFAULT = Dispatchers.getDefault();
    public static final CoroutineDispatcher defaultDispatcher = DEFAULT;
    public static final CoroutineDispatcher dispatcher = DEFAULT;
    public static final CoroutineDispatcher registry = DEFAULT;

    private DispatcherHolder() {
    }
}
