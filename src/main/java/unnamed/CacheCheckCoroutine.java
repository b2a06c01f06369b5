/*
 * A two-argument suspend lambda that checks a cached key. When its body runs, it builds a
 * ControllerQuery from the stored data source and maxAge. It then executes a TimedKeyTask for the
 * key and timeout through CoreCommandRegistry while holding the VpnSessionManager.INSTANCE
 * monitor, and returns the Boolean result. invoke makes a fresh copy through create and runs that
 * copy's body.
 */
package unnamed;

public final class CacheCheckCoroutine extends SuspendLambda2 implements SuspendFunction2 {

    public final long timeout;

    public final VpnController dataSource;

    public final long maxAge;

    public final String key;

    public CacheCheckCoroutine(final String key, final long timeout, final VpnController dataSource, final long maxAge, final e30 continuation) {
        super(2, continuation);
        this.key = key;
        this.timeout = timeout;
        this.dataSource = dataSource;
        this.maxAge = maxAge;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        e40 coroutineScope = (e40) scope;
        // The scope is handed to create as its value argument, and create ignores it; only the
        // four captured fields are copied.
        return ((CacheCheckCoroutine) this.create((e30) continuation, coroutineScope)).invokeSuspend(ky2.a);
    }
    
    @Override
    public final e30 create(final e30 completion, final Object value) {
        return new CacheCheckCoroutine(this.key, this.timeout, this.dataSource, this.maxAge, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        r93.K(result);
        VpnSessionManager lock = VpnSessionManager.INSTANCE;
        ControllerQuery query = new ControllerQuery(this.dataSource, this.maxAge, 2);
        Boolean isValid;
        // Checks holding the VpnSessionManager.INSTANCE lock run one at a time.
        synchronized (lock) {
            // The cast assumes execute yields a Boolean or null; any other result type fails here
            // with ClassCastException.
            isValid = (Boolean) CoreCommandRegistry.execute(new TimedKeyTask(query, this.timeout, this.key, 0));
        }

        return isValid;
    }
}
