// Stand-in for libv2ray.CoreController, one instance of the Xray proxy core (native Go code that
// cannot run here). It moves no traffic: it records the config it is started with, keeps the
// running state and the handlers it is given, and reports start and stop to its callback.
package libv2ray;

public final class CoreController {
    private final CoreCallbackHandler callback;
    private volatile boolean running;
    private volatile String config;
    private volatile int level;
    private Object socketProtector;
    private Object processFinder;

    CoreController(CoreCallbackHandler callback) {
        this.callback = callback;
    }

    public void startLoop(String configContent, int level) throws Exception {
        synchronized (this) {
            if (running) {
                return;
            }
            this.config = configContent;
            this.level = level;
            running = true;
        }
        if (callback != null) {
            callback.startup();
        }
    }

    public void stopLoop() throws Exception {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        if (callback != null) {
            callback.shutdown();
        }
    }

    /**
     * The traffic counter of an outbound tag and direction ("uplink" or "downlink") since the last
     * query, which resets it; this core moves no traffic, so while it runs every counter stays 0.
     */
    public long queryStats(String tag, String direction) {
        return 0L;
    }

    public boolean getIsRunning() {
        return running;
    }

    public void registerSocketProtector(Object protector) {
        this.socketProtector = protector;
    }

    public void registerProcessFinder(Object finder) {
        this.processFinder = finder;
    }

    /** The config the core was last started with (null before the first start). */
    public String getConfig() {
        return config;
    }
}
