/*
 * Runs the native tunnel that forwards traffic from the VPN interface to a local SOCKS5 proxy on
 * loopback. buildTunnelConfig reads the proxy port, credentials, MTU, interface addresses and mode
 * flags from LocalProxyManager, plus two stored preferences, and renders them as YAML. start
 * writes that YAML into the app's files directory and passes its path, together with the TUN
 * descriptor's fd, to the native start call. stop calls the native stop call, and any error from
 * the native layer is reported rather than thrown.
 */
package com.belvetec.ang.service;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.belvetec.ang.dto.VpnInterfaceAddressConfig;
import com.belvetec.ang.handler.AppConfigHandler;

import java.io.File;

import unnamed.FileUtils;
import unnamed.HashUtils;
import unnamed.LocalProxyManager;
import unnamed.NumberParser;
import unnamed.TunnelController;
import unnamed.TunnelOptions;

public final class TProxyService implements TunnelController {
    public final Context context;
    /**
     * Only its raw fd number is passed to native code in start; this class does not close the
     * descriptor.
     */
    public final ParcelFileDescriptor tunDescriptor;

    static {
        // Loads the native library when the class is initialized, so the native methods below can
        // be bound before start or stop calls them.
        System.loadLibrary("hev-socks5-tunnel");
    }

    public TProxyService(Context context, ParcelFileDescriptor tunDescriptor, TunnelOptions tunnelOptions) {
        this.context = context;
        this.tunDescriptor = tunDescriptor;
    }

    @Override
    public final boolean start() {
        try {
            // The config is rebuilt on every start, so settings changed since the previous run are
            // picked up.
            String buildConfig = buildTunnelConfig();
            File file = new File(context.getFilesDir(), "hev-socks5-tunnel.yaml");
            FileUtils.writeText(file, buildConfig);
            file.getAbsolutePath();
            // The native side reads the config from the file path, so the file must be fully
            // written before this call.
            boolean started = TProxyStartService(file.getAbsolutePath(), tunDescriptor.getFd());
            if (!started) {
                Log.e("Shadowrocket", "HevSocks5Tunnel initialization failed");
            }
            return started;
        } catch (Throwable error) {
            HashUtils.reportError("HevSocks5Tunnel initialization failed [type=", error.getClass().getSimpleName(), "]", "Shadowrocket");
            return false;
        }
    }

    @Override
    public final void stop() {
        try {
            TProxyStopService();
        } catch (Throwable error) {
            HashUtils.reportError("Failed to stop hev-socks5-tunnel [type=", error.getClass().getSimpleName(), "]", "Shadowrocket");
        }
    }

    private static final native boolean TProxyStartService(String configPath, int tunFd);

    private static final native long[] TProxyGetStats();

    private static final native void TProxyStopService();

    /** Builds the YAML configuration consumed by hev-socks5-tunnel. */
    public static String buildTunnelConfig() {
        String escapedUsername;
        Object lock = LocalProxyManager.stateLock;
        int proxyPort = LocalProxyManager.getProxyPort();
        String socksUsername = LocalProxyManager.getSocksUsername();
        String socksPassword = LocalProxyManager.getSocksPassword();
        VpnInterfaceAddressConfig vpnInterfaceAddressConfig = LocalProxyManager.getVpnInterfaceAddressConfig();
        String escapedPassword = null;
        // Single quotes are doubled to escape them inside YAML single-quoted strings
        if (socksUsername != null) {
            // Example: the password it's becomes it''s, which the YAML then holds as 'it''s'.
            escapedUsername = NumberParser.replace(false, socksUsername, "'", "''");
        } else {
            escapedUsername = null;
        }
        if (socksPassword != null) {
            escapedPassword = NumberParser.replace(false, socksPassword, "'", "''");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("tunnel:\n");
        sb.append("  mtu: " + LocalProxyManager.getVpnMtu());
        sb.append('\n');
        sb.append("  ipv4: " + vpnInterfaceAddressConfig.getIpv4Address());
        sb.append('\n');
        if (LocalProxyManager.isIpv6Enabled()) {
            sb.append("  ipv6: '" + vpnInterfaceAddressConfig.getIpv6Address() + "'");
            sb.append('\n');
        }
        sb.append("socks5:\n");
        sb.append("  port: " + proxyPort + "\n");
        // The tunnel connects to the proxy over loopback; only the port comes from
        // LocalProxyManager.
        sb.append("  address: 127.0.0.1\n");
        sb.append("  udp: 'udp'\n");
        // Credentials are written only when both the username and the password exist, and either
        // the app is not in VPN mode or the hev tunnel flag is set; otherwise the socks5 block has
        // no authentication lines.
        if (escapedUsername != null && escapedPassword != null && (!LocalProxyManager.isVpnMode() || LocalProxyManager.isHevTunnelEnabled())) {
            sb.append("  username: '" + escapedUsername + "'");
            sb.append('\n');
            sb.append("  password: '" + escapedPassword + "'");
            sb.append('\n');
        }
        sb.append("misc:\n");
        String rwTimeout = AppConfigHandler.settingsStorage().decodeString("pref_hev_tunnel_rw_timeout");
        // An unset preference falls back to a timeout of 300000.
        sb.append("  read-write-timeout: ".concat(rwTimeout == null ? "300000" : rwTimeout));
        sb.append('\n');
        String logLevel = AppConfigHandler.settingsStorage().decodeString("pref_hev_tunnel_loglevel");
        if (logLevel == null) {
            logLevel = "none";
        }
        // An unset preference counts as none, so the log-level line is written only when some
        // other level is stored, and the tunnel otherwise keeps its own default.
        if (!logLevel.equals("none")) {
            sb.append("  log-level: ".concat(logLevel));
            sb.append('\n');
        }
        return sb.toString();
    }
}
