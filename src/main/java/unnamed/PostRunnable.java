package unnamed;

/**
 * Status changes of an APK download, run on the main thread. Kind 5 (target AppUpdater): the file
 * is complete and is being verified. Kind 6 (target DownloadProgress): an attempt failed and the
 * next one is about to start.
 */
public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        AppUpdater updater = kind == 5 ? (AppUpdater) target : ((DownloadProgress) target).updater;
        if (kind == 5) {
            updater.verifying = true;
            updater.statusText = "正在校验安装包…";
        } else {
            updater.statusText = "网络不稳定，正在重试下载…";
        }
        UpdateDialog dialog = updater.checkDialog;
        if (dialog != null) {
            if (kind == 5) {
                dialog.setStatus("正在校验安装包", true);
            }
            dialog.setBody(updater.statusText);
        }
    }
}
