package unnamed;

/** An import job handed to ProfileCache so it runs while the profile lock is held (kind 1). */
public final class BlockingTask implements xr0 {
    public final int kind;
    public final Runnable job;

    public BlockingTask(int kind, Runnable job) {
        this.kind = kind;
        this.job = job;
    }

    @Override
    public Object a() {
        job.run();
        return kotlin.Unit.INSTANCE;
    }
}
