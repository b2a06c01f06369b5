/*
 * Adapts ALPN handling to Bouncy Castle JSSE sockets. isSupported reports whether the provider
 * class was found when this class loaded. getSelectedProtocol reads the negotiated protocol from a
 * BCSSLSocket. configureProtocols writes the wanted protocol list into the socket's parameters,
 * but only when matchesSocket accepts the socket.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;

public final class BcJsseAlpnProvider implements TlsExtensionAdapter {
    public static final BouncyCastleSocketAdapter.Companion helper = BouncyCastleSocketAdapter.Companion;
    /**
     * Set once in the static block below, so the provider check costs one class lookup per class
     * loader.
     */
    public static final boolean bouncyCastleAvailable;

    static {
        boolean available = false;
        try {
            // Passing false for initialize only tests that the class exists; none of its static
            // initializers run.
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, BcJsseAlpnProvider.class.getClassLoader());
            available = true;
        } catch (ClassNotFoundException ignored) {
        }
        bouncyCastleAvailable = available;
    }

    @Override // unnamed.TlsExtensionAdapter
    public final boolean matchesSocket(SSLSocket socket) {
        return false;
    }

    @Override // unnamed.TlsExtensionAdapter
    public final String getSelectedProtocol(SSLSocket socket) {
        // The cast throws ClassCastException for any socket that is not a BCSSLSocket.
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        // An empty protocol and a null one both mean nothing was negotiated, so callers only have
        // to test for null.
        if (applicationProtocol == null || applicationProtocol.equals("")) {
            return null;
        }
        return applicationProtocol;
    }

    @Override // unnamed.TlsExtensionAdapter
    public final void configureProtocols(SSLSocket socket, String hostName, List protocols) {
        // Fails fast with NullPointerException on a null list, before the socket is touched.
        protocols.getClass();
        if (matchesSocket(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            // The parameters are read, changed and written back with setParameters; changing them
            // alone does not update the socket.
            BCSSLParameters parameters = bcSocket.getParameters();
            Platform.Companion holder = Platform.Companion;
            parameters.setApplicationProtocols((String[]) holder.alpnProtocolNames(protocols).toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }

    @Override // unnamed.TlsExtensionAdapter
    public final boolean isSupported() {
        return bouncyCastleAvailable;
    }
}
