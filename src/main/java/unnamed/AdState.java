package unnamed;

/**
 * Progress flags of one ad session. completionBlocked is set for placements whose completion is
 * decided elsewhere (the welfare rewarded video), so marking the session completed leaves it false.
 */
public final class AdState {
    public final boolean completionBlocked;
    public boolean active = true;
    public boolean ready;
    public boolean canShow;
    public boolean preloaded;
    public boolean autoReload;
    public boolean showing;
    public boolean closed;
    public boolean completed;
    public boolean stopped;
    public boolean finished;

    public AdState(boolean completionBlocked) {
        this.completionBlocked = completionBlocked;
    }

    /**
     * An open session that is not on screen (still loading, or already closed) may be ended when
     * its host goes away; one that is showing is left to close itself.
     */
    public final boolean shouldFinish() {
        return !this.finished && (!this.showing || this.closed);
    }
}
