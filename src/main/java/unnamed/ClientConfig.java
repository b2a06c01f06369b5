/*
 * Holds a fixed set of client settings. Only cacheName comes from the builder; every other field
 * gets a constant or a newly created object, so two configs differ only in cacheName and in object
 * identity.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class ClientConfig
{
    public final String cacheName;
    public final int maxThreads;
    public final ExecutorService networkExecutor;
    public final CoroutineDispatcher callbackHandler;
    public final ExecutorService backgroundExecutor;
    public final int maxQueueSize;
    public final SharedInstanceHolder requestQueue;
    public final int maxRetries;
    public final long timeoutValue;
    public final AppRegistry defaultDispatcher;
    public final AppRegistry fallbackDispatcher;
    public final DnsResolver statsCounter;
    public final int maxIdleSize;
    public final boolean enabled;
    public final ClaimState bufferPool;

    public ClientConfig(final ConfigBuilder configBuilder) {
        this.maxThreads = 4;
        // Two separate executors are built from the same helper, with the flag false here and true
        // for backgroundExecutor below.
        this.networkExecutor = ThreadPools.newExecutor(false);
        this.callbackHandler = Dispatchers.DEFAULT;
        this.backgroundExecutor = ThreadPools.newExecutor(true);
        this.requestQueue = new SharedInstanceHolder();
        this.defaultDispatcher = AppRegistry.kindEight;
        this.fallbackDispatcher = AppRegistry.kindNineteen;
        this.statsCounter = new DnsResolver(19);
        this.cacheName = configBuilder.cacheName;
        this.timeoutValue = 600000L;
        this.maxRetries = 8;
        this.enabled = true;
        // Integer.MAX_VALUE sets no practical limit on the queue size.
        this.maxQueueSize = Integer.MAX_VALUE;
        // maxIdleSize and the ClaimState passed to bufferPool both use 20.
        this.maxIdleSize = 20;
        this.bufferPool = new ClaimState(20);
    }
}
