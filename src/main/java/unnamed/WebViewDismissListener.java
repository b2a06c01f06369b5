/*
 * Destroys a dialog's WebView once the dialog is dismissed, releasing the page it held.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

/** Frees the dialog's WebView once the dialog is gone. */
public final class WebViewDismissListener implements DialogInterface.OnDismissListener {
    public final WebView webView;
    public final int kind;

    public WebViewDismissListener(WebView webView, int kind) {
        this.webView = webView;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A destroyed WebView must not be used again, so the dialog cannot be shown again with
        // this same view.
        webView.destroy();
    }
}
