package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The watch state of a child process: stopping is set while the process is being stopped on
 * purpose; when it exits otherwise, restartCheck decides whether onExit runs.
 */
public final class ProcessState {
    public volatile boolean stopping;
    public final Function0 restartCheck;
    public final Function0 onExit;

    public ProcessState(Function0 restartCheck, Function0 onExit) {
        this.restartCheck = restartCheck;
        this.onExit = onExit;
    }
}
