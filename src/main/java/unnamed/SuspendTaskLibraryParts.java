package unnamed;

/**
 * Copies of library internals that stood in SuspendTask: WorkManager (kind 1: a work spec state
 * logged through WorkManager's internal logger), a deferred action run once (kind 2), OkHttp's
 * disk cache cleanup (kind 3: journal rebuild, falling back to a discarding sink) and Coil's
 * request disposal (kind 19: cancelling a view target's request). No app path reaches them (no
 * app class builds a SuspendTask of these kinds), and they name private library internals, so
 * this file is kept out of the build (left out); it holds their lines unchanged, moved from
 * SuspendTask.
 */
final class SuspendTaskLibraryParts {
    public final int kind;
    public final Object receiver;

    SuspendTaskLibraryParts(Object obj, int i) {
        this.kind = i;
        this.receiver = obj;
    }

    public final ContinuationHandle create(ContinuationHandle continuation, Object obj) {
        switch (this.kind) {
            case 1:
                return new SuspendTask((WorkSpecState) this.receiver, continuation, 1);
            case 2:
                return new SuspendTask((DeferredAction) this.receiver, continuation, 2);
            case 3:
                return new SuspendTask((DiskWriter) this.receiver, continuation, 3);
            default:
                return new SuspendTask((TargetHolder) this.receiver, continuation, 19);
        }
    }

    public final Object invoke(Object obj, Object obj2) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 1:
                SuspendTask task = (SuspendTask) create((ContinuationHandle) obj2, (Key) obj);
                task.invokeSuspend(unit);
                return unit;
            default:
                return unit;
        }
    }

    public final Object invokeSuspend(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.kind) {
            case 1:
                Checks.throwOnFailure(obj);
                String str = LogTags.TAG;
                WorkSpecState workSpecState = (WorkSpecState) this.receiver;
                AppLogger appLogger = AppLogger.get();
                Objects.toString(workSpecState);
                appLogger.getClass();
                return unit;
            case 2:
                Checks.throwOnFailure(obj);
                DeferredAction deferredAction = (DeferredAction) this.receiver;
                // Runs only while the pending flag is set, so a run after the action already fired
                // does nothing.
                if (deferredAction.pending.get()) {
                    DeferredAction.run(deferredAction);
                }
                return unit;
            case 3:
                Checks.throwOnFailure(obj);
                DiskWriter diskWriter = (DiskWriter) this.receiver;
                // The writer's lock keeps the open and closed flags and the sink stable for the
                // whole write.
                synchronized (diskWriter) {
                    if (diskWriter.open && !diskWriter.closed) {
                        try {
                            diskWriter.writeHeader();
                        } catch (IOException unused) {
                            // A header failure is only flagged; the flush below is still
                            // attempted.
                            diskWriter.writeFailed = true;
                        }
                        try {
                            // Flushes once 2000 or more are buffered; at 1999 nothing is flushed
                            // here.
                            if (diskWriter.size >= 2000) {
                                diskWriter.flushBuffer();
                            }
                        } catch (IOException unused2) {
                            // Later writes go to a discarding sink, so they do not fail on the
                            // same broken output again.
                            diskWriter.flushFailed = true;
                            diskWriter.sink = new BufferedOutput(new DiscardingSink());
                        }
                    }
                }
                return unit;
            default:
                Checks.throwOnFailure(obj);
                TargetHolder targetHolder = (TargetHolder) this.receiver;
                // Cancels the pending request's job and detaches its image target and the request
                // from the factory. The holder is cleared even when no request was set.
                RequestTarget requestTarget = targetHolder.request;
                if (requestTarget != null) {
                    TransitionFactory transitionFactory = requestTarget.factory;
                    requestTarget.job.cancel(null);
                    ImageViewTarget imageViewTarget = requestTarget.target;
                    if (imageViewTarget != null) {
                        transitionFactory.remove(imageViewTarget);
                    }
                    transitionFactory.remove(requestTarget);
                }
                targetHolder.request = null;
                return unit;
        }
    }
}
