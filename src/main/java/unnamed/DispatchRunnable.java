/*
 * Runs one of several fixed actions, chosen by $parameterCount, when posted as a Runnable.
 */
package unnamed;

import com.czhj.sdk.common.utils.RomUtils;
import com.sigmob.sdk.nova.server.NovaServerManager;
import com.sigmob.sdk.nova.server.NovaServerSession;

public final class DispatchRunnable implements Runnable {
    public final int $parameterCount;

    /**
     * Ignores its argument and selects kind 2, whose run does nothing.
     */
    public DispatchRunnable(Object configSource) {
        this.$parameterCount = 2;
    }

    private final void doNothing() {
    }

    private final void idle() {
    }

    @Override
    public final void run() {
        // Kind 0 clears the queued flag before showing. Kinds 1 and 2 do nothing, kind 3 fetches
        // ROM info only for its side effect, and every other value runs a scheduled task.
        switch (this.$parameterCount) {
            case 0:
                SnackbarManager.queued = false;
                SnackbarManager.showSnackbar(null);
                return;
            case 1:
            case 2:
                break;
            case 3:
                RomUtils.getRomInfo();
                break;
            case 4:
                NovaServerManager.runScheduledTask();
                return;
            case 5:
                NovaServerManager.runScheduledCheck();
                return;
            default:
                NovaServerSession.runScheduledTask();
                return;
        }
    }

    public DispatchRunnable(int i) {
        this.$parameterCount = i;
    }

}
