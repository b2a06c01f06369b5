package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BcJsseAlpnProvider implements TlsExtensionAdapter {
    public static final am helper = new am();
    public static final boolean bouncyCastleAvailable;

    static {
        // The class is looked up without being initialised (false), only to see whether it can be
        // loaded. isSupported() reports the result.
        boolean available = false;
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, AdTimeUtils.class.getClassLoader());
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
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        // An empty protocol name is reported as null, so callers see a single "none selected"
        // value.
        if (applicationProtocol == null || applicationProtocol.equals("")) {
            return null;
        }
        return applicationProtocol;
    }

    @Override // unnamed.TlsExtensionAdapter
    public final void configureProtocols(SSLSocket socket, String hostName, List protocols) {
        // Throws NullPointerException on a null list before the socket is touched.
        protocols.getClass();
        if (matchesSocket(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSocket.getParameters();
            cu1 holder = cu1.a;
            parameters.setApplicationProtocols((String[]) Semaphore.c(protocols).toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }

    @Override // unnamed.TlsExtensionAdapter
    public final boolean isSupported() {
        return bouncyCastleAvailable;
    }
}
