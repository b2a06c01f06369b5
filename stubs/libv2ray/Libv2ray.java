// Stand-in for libv2ray.Libv2ray, the entry points of the Xray proxy core (native Go code that
// cannot run here): environment setup, new core controllers, version, browser dialer.
package libv2ray;

public final class Libv2ray {
    private static volatile String assetPath;
    private static volatile String xudpBaseKey;
    private static volatile String browserDialer;

    private Libv2ray() {
    }

    public static void initCoreEnv(String envPath, String key) {
        assetPath = envPath;
        xudpBaseKey = key;
    }

    public static CoreController newCoreController(CoreCallbackHandler callback) {
        return new CoreController(callback);
    }

    public static String checkVersionX() {
        return "Lib v0 (stand-in), Xray stand-in (no core)";
    }

    public static void reconcileBrowserDialer(String socksAddress) {
        browserDialer = socksAddress;
    }
}
