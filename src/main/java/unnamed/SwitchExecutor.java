/*
 * Chooses where a runnable runs by kind: 0 hands it to the app singleton's disk executor, and any
 * other kind runs it at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SwitchExecutor implements Executor {
    public final int kind;

    public SwitchExecutor(int i) {
        kind = i;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                AppSingleton.getInstance().delegate.diskExecutor.execute(runnable);
                return;
            default:
                runnable.run();
                return;
        }
    }
}
