package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A native library loaded at most once, on first need: loaded is null until the load was tried,
 * then whether it succeeded. A failed load goes to errorHandler. Callers lock the instance around
 * the first try.
 */
public final class LazyLibrary {
    /** hev-socks5-tunnel, the TUN-to-SOCKS tunnel TProxyService runs. */
    public static final LazyLibrary HEV_TUNNEL = new LazyLibrary(() -> System.loadLibrary("hev-socks5-tunnel"),
            error -> {
                Log.w("Shadowrocket", "hev-socks5-tunnel is unavailable [type=" + ((Throwable) error).getClass().getSimpleName() + "]");
                return Unit.INSTANCE;
            });

    public interface Loader {
        void load();
    }

    public final Loader loader;
    public final Function1 errorHandler;
    public volatile Boolean loaded;

    public LazyLibrary(Loader loader, Function1 errorHandler) {
        this.loader = loader;
        this.errorHandler = errorHandler;
    }
}
