/*
 * Builds a prepared HTTP connection for the update client; the caller connects, sends and reads
 * it.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the update service's connections: fixed timeouts, no cache, no redirects followed. */
public final class UpdateHttpClient {
    public HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are milliseconds: 10 s to connect, 15 s for each blocking read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        // A 3xx answer reaches the caller as is; nothing follows its Location.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }
}
