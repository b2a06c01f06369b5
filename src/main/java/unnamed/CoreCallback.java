package unnamed;

import android.util.Log;

import libv2ray.CoreCallbackHandler;

/**
 * The callback the proxy core reports through: start and stop need nothing more from the app,
 * and status lines go to the log.
 */
public final class CoreCallback implements CoreCallbackHandler {
    @Override
    public long startup() {
        return 0L;
    }

    @Override
    public long shutdown() {
        return 0L;
    }

    @Override
    public long onEmitStatus(long code, String message) {
        Log.d("VpnClient", "Core status " + code + ": " + message);
        return 0L;
    }
}
