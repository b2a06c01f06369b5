package unnamed;

/**
 * A posted step of an ad session: the first commit's MultiTaskRunnable of the same kind (1 releases
 * the finished session's SDK ad, 2 runs a session's timeout action on the host).
 */
public final class DelayedTask implements Runnable {
    private final MultiTaskRunnable body;

    public DelayedTask(int kind, Object first, Object second) {
        this.body = new MultiTaskRunnable(kind, first, second);
    }

    @Override
    public final void run() {
        this.body.run();
    }
}
