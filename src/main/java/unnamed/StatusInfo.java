package unnamed;

/** What the home screen shows for the connection: title, detail line, tone and the retry row. */
public final class StatusInfo {
    public final String title;
    public final String detail;
    public final StatusTone tone;
    public final boolean showRetry;

    public StatusInfo(String title, String detail, StatusTone tone, boolean showRetry) {
        this.title = title;
        this.detail = detail;
        this.tone = tone;
        this.showRetry = showRetry;
    }
}
