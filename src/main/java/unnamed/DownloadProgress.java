package unnamed;

/** Reports download progress of an AppUpdater to its dialog, on the main thread. */
public final class DownloadProgress {
    public final AppUpdater updater;
    private int lastPercent = -1;

    public DownloadProgress(AppUpdater updater) {
        this.updater = updater;
    }

    /** Only a change of the whole percent is posted. */
    public void onProgress(long done, long total) {
        int percent = total <= 0 ? 0 : (int) Math.min(100L, done * 100 / total);
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        UpdateUtils.mainHandler.post(() -> {
            updater.progress = percent;
            if (updater.checkDialog != null) {
                updater.checkDialog.setProgress(percent);
            }
        });
    }
}
