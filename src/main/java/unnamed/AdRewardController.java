package unnamed;

/**
 * A rewarded ad and its reward bookkeeping. BackgroundTask kind 0 checks each reward callback
 * against it: a verified reward is tracked and its token handed to dispatcher, and with
 * adState.autoReload set the next ad is asked for through reload().
 */
public final class AdRewardController {
    public final AdState adState;
    public final CodecSorter rewardState;
    public final EventTracker eventTracker;
    public final DispatchLambda dispatcher;
    /** Asks for the next rewarded ad. */
    public final Runnable reloader;

    public AdRewardController(AdState adState, EventTracker eventTracker, DispatchLambda dispatcher, Runnable reloader) {
        this.adState = adState;
        this.rewardState = new CodecSorter();
        this.eventTracker = eventTracker;
        this.dispatcher = dispatcher;
        this.reloader = reloader;
    }

    public final void reload() {
        this.reloader.run();
    }
}
