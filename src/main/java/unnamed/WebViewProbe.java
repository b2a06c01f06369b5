package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The WebView engine of the browser dialer. The proxy core stand-in opens no dialer connection,
 * so the engine only keeps the address it serves while the session runs.
 */
public final class WebViewProbe implements ConnectivityProbe {
    public volatile String address;

    @Override
    public void start(Context context, String address) {
        this.address = address;
        Log.i("Shadowrocket", "Browser dialer engine WebView on " + address);
    }

    @Override
    public void stop() {
        this.address = null;
    }
}
