package unnamed;

import android.content.Context;

/**
 * The engine behind the core's browser dialer for a session (chosen by the profile's connectivity
 * engine, "OkHttp" or "WebView"): started with the local address the dialer was given, stopped
 * when the session ends.
 */
public interface ConnectivityProbe {
    void start(Context context, String address);

    void stop();
}
