// Stand-in for go.Seq, the gomobile runtime bridge of the proxy core (libv2ray), whose native
// library cannot be loaded here. It only keeps the application context it is handed.
package go;

import android.content.Context;

public final class Seq {
    private static Context context;

    private Seq() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
