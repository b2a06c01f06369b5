package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * AppSingleton's delegate; its disk executor is the library's I/O thread pool.
 */
public final class BackgroundExecutor {
    public final Executor diskExecutor = ArchTaskExecutor.getIOThreadExecutor();
}
