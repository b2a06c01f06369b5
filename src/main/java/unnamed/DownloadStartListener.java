/*
 * Forwards a WebView download request to the handleDownload method of one of two ad web
 * controllers, chosen by $parameterCount.
 */
package unnamed;

import android.webkit.DownloadListener;

import com.sigmob.sdk.base.common.AdWebController;
import com.sigmob.sdk.base.common.WebAdController;
import com.sigmob.sdk.videoAd.VideoAdWebController;

public final class DownloadStartListener implements DownloadListener {
    public final int $parameterCount;
    public final AdWebController target;

    /**
     * The controller must match the kind: 0 needs a VideoAdWebController and any other value a
     * WebAdController, otherwise onDownloadStart fails with ClassCastException.
     */
    public DownloadStartListener(AdWebController adWebController, int i) {
        this.$parameterCount = i;
        this.target = adWebController;
    }

    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        switch (this.$parameterCount) {
            case 0:
                VideoAdWebController.handleDownload((VideoAdWebController) this.target, str, str2, str3, str4, j);
                break;
            default:
                WebAdController.handleDownload((WebAdController) this.target, str, str2, str3, str4, j);
                break;
        }
    }
}
