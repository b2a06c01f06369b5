package unnamed;

import okhttp3.WebSocket;

/**
 * An Apex message session: the web socket it sends over, null while none is open (read by
 * ApexMessageSink).
 */
public final class AdSession {
   public WebSocket connection;
}
