/*
 * Base listener for okhttp call and connection events whose hooks do nothing by default, so
 * subclasses override only the events they need.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.Connection;

public abstract class ConnectionListener {
    public static final ConnectionListener NONE = new ConnectionListener() {};

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // throw null raises NullPointerException, so a null address is rejected even by NONE.
        if (inetSocketAddress == null) {
            throw null;
        }
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void callStart(Call call) {
    }

    public void callEnd(Call call) {
    }
}
