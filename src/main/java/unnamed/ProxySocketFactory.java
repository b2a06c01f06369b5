/*
 * Socket factory that creates sockets protected from the app's own VPN so their traffic bypasses
 * the tunnel. The no-argument createSocket picks a VpnService, protects the new socket with it,
 * and refuses to hand out an unprotected socket while the tunnel is running. Every other overload
 * builds on it, resolving host names through the resolver before connecting; the address-based
 * overloads close the socket if binding or connecting fails.
 */
package unnamed;

import android.net.VpnService;
import android.util.Log;

import com.belvetec.ang.service.V2RayVpnService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

public final class ProxySocketFactory extends SocketFactory {
    /**
     * When non-null, this service takes precedence over the one from VpnSessionManager.
     */
    public final VpnService vpnService;
    /**
     * Ensures the protection-failure warning is logged at most once per factory instance.
     */
    public final AtomicBoolean warned;
    public final DispatchAdapter resolver;

    public ProxySocketFactory(VpnService vpnService, DispatchAdapter dispatchAdapter) {
        this.vpnService = vpnService;
        this.resolver = dispatchAdapter;
        this.warned = new AtomicBoolean(false);
    }

    @Override
    public final Socket createSocket() throws SocketException {
        VpnService service = VpnSessionManager.getActiveService() instanceof VpnService ? (VpnService) VpnSessionManager.getActiveService() : null;
        VpnService vpnService = this.vpnService;
        if (vpnService != null) {
            service = vpnService;
        }
        Socket socket = new Socket();
        // With no service available, the socket is returned unprotected.
        if (service != null) {
            Object result;
            try {
                socket.getReuseAddress();
                result = Boolean.valueOf(service != null && service.protect(socket));
            } catch (Throwable e) {
                // Any throw from protect is boxed and then read as false, so it follows the same
                // path as a refused protect.
                result = new ErrorBox(e);
            }
            Boolean bool = Boolean.FALSE;
            if (result instanceof ErrorBox) {
                result = bool;
            }
            boolean isProtected = (Boolean) result;
            boolean tunOpen = V2RayVpnService.tunnelRunning;
            // An unprotected socket is an error only while V2RayVpnService.tunnelRunning is set;
            // with the tunnel down it is returned as is.
            if (!isProtected && tunOpen) {
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
                // compareAndSet flips the flag only for the first caller, so concurrent failures
                // log one warning.
                if (this.warned.compareAndSet(false, true)) {
                    Log.w("Shadowrocket", "BrowserDialer: upstream socket could not be protected while the app rides the open TUN; failing the dial");
                }
                throw new SocketException("BrowserDialer: upstream socket is not protected from the VPN");
            }
        }
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        if (inetAddress == null) {
            // throw null raises NullPointerException for a null address.
            throw null;
        }
        Socket socket = createSocket();
        InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, port);
        try {
            socket.connect(inetSocketAddress);
            return socket;
        } catch (Exception e) {
            try {
                // Closing before rethrowing keeps a failed connect from leaking the socket; errors
                // from close are dropped so the original exception surfaces.
                socket.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        if (inetAddress == null) {
            throw null;
        }
        if (localAddress == null) {
            throw null;
        }
        Socket socket = createSocket();
        InetSocketAddress localSocketAddress = new InetSocketAddress(localAddress, localPort);
        InetSocketAddress remoteSocketAddress = new InetSocketAddress(inetAddress, port);
        try {
            // Binding to the local address must come before connect.
            socket.bind(localSocketAddress);
            socket.connect(remoteSocketAddress);
            return socket;
        } catch (Exception e) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    @Override
    public final Socket createSocket(String hostname, int port) throws IOException {
        if (hostname == null) {
            throw null;
        }
        // A null address from CollectionsKt.first throws UnknownHostException naming the host.
        InetAddress address = (InetAddress) kotlin.collections.CollectionsKt.first(this.resolver.lookupHost(hostname));
        if (address == null) {
            throw new UnknownHostException(hostname);
        }
        // Delegating keeps the protection check and the close-on-failure handling for sockets
        // opened by host name.
        return createSocket(address, port);
    }

    @Override
    public final Socket createSocket(String hostname, int port, InetAddress localAddress, int localPort) throws IOException {
        if (hostname == null) {
            throw null;
        }
        if (localAddress == null) {
            throw null;
        }
        // Only the first resolved address is tried; Kotlin's first throws NoSuchElementException
        // when the lookup result is empty.
        InetAddress address = (InetAddress) kotlin.collections.CollectionsKt.first(this.resolver.lookupHost(hostname));
        if (address == null) {
            throw new UnknownHostException(hostname);
        }
        return createSocket(address, port, localAddress, localPort);
    }
}
