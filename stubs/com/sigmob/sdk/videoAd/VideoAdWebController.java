// Stand-in for com.sigmob.sdk.videoAd.VideoAdWebController, an internal class of the Sigmob ad SDK,
// which is not available here. It holds only the members the tree's renamed SDK callbacks call;
// since the SDK's internals are absent, they do nothing.
package com.sigmob.sdk.videoAd;

import com.sigmob.sdk.base.common.AdWebController;

public class VideoAdWebController extends AdWebController {
    public static void handleDownload(VideoAdWebController controller, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }
}
