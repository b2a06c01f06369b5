package unnamed;

/**
 * Copies of library internals that stood in FlagDispatchTask: CameraX (camera control active
 * state with its pending session-config update, camera session running flag). No app path reaches
 * them (the app constructs FlagDispatchTask only with kind 3, in LuckyWheelDialog), and they name
 * private CameraX internals, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from FlagDispatchTask.
 */
final class FlagDispatchTaskLibraryParts implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CameraControlState state = (CameraControlState) target;
                    boolean flag = this.flag;
                    // This acts only on a change, so posting the same flag twice does nothing.
                    if (state.active != flag) {
                        state.active = flag;
                        if (flag) {
                            // An update held back while inactive is sent when the control becomes
                            // active again.
                            if (state.pending) {
                                CameraController controller = (CameraController) state.controller;
                                controller.getClass();
                                ResultFuture future = new ResultFuture();
                                future.holder = new ResultHolder();
                                FutureCompleter completer = new FutureCompleter(future);
                                future.completer = completer;
                                future.tag = StringFormat.class;
                                try {
                                    controller.executor.execute(new MultiTaskRunnable(7, controller, future));
                                    future.tag = "updateSessionConfigAsync";
                                } catch (Exception e) {
                                    completer.fail(e);
                                }
                                SubscriptionUtilsLibraryParts.ensureListenable(completer).addListener(new StateChangeListener(8, state), (ResultCallback) state.callback);
                                // pending is cleared even if submission failed.
                                state.pending = false;
                            }
                        } else {
                            PressureReport inactiveError = new PressureReport("The camera control has became inactive.");
                            ResultFuture resultFuture = (ResultFuture) state.pendingResult;
                            if (resultFuture != null) {
                                // The waiting result is failed once and then cleared, so a second
                                // deactivation cannot complete it again.
                                resultFuture.setFutureResult(inactiveError);
                                state.pendingResult = null;
                            }
                        }
                    }
                    return;
                }
            case 1:
                boolean running = flag;
                CameraSession session = (CameraSession) target;
                session.running = running;
                if (running && (session.state == 4 || session.state == 5)) {
                    session.updateRunning(false);
                }
                return;
        }
    }
}
