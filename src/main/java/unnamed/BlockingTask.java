package unnamed;

import kotlin.jvm.functions.Function0;

/** An import job handed to ProfileCache so it runs while the profile lock is held (kind 1). */
public final class BlockingTask implements Function0 {
    public final int kind;
    public final Runnable job;

    public BlockingTask(int kind, Runnable job) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public Object invoke() {
        job.run();
        return kotlin.Unit.INSTANCE;
    }
}
