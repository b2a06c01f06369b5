package unnamed;

public final class StartListener implements StartObserver {
    public final int classId;
    public final ActionSink continuation;

    public StartListener(ActionSink actionSink, int i) {
        this.classId = i;
        this.continuation = actionSink;
    }

    @Override
    public final void onStart(d71 owner) {
        int i = this.classId;
        ky2 unit = ky2.a;
        ActionSink actionSink = this.continuation;
        // Both branches resume the continuation with ky2.a, so classId never changes the outcome.
        switch (i) {
            case 0:
                actionSink.resume(unit);
                break;
            default:
                actionSink.resume(unit);
                break;
        }
    }
}
