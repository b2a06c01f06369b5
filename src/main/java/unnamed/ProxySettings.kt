package unnamed

/** The running local HTTP proxy (null when none runs) and its inbound credentials. */
object ProxySettings {
    class Status(@JvmField val port: Int?)

    @JvmStatic
    fun current(): Status? {
        val ports = LocalProxyManager.getRunningProxyPorts() ?: return null
        return Status(ports.httpPort)
    }

    @JvmStatic
    fun proxyUser(): String? = LocalProxyManager.getSocksUsername()

    @JvmStatic
    fun proxyPassword(): String? = LocalProxyManager.getSocksPassword()
}
