/*
 * Hands out one lazily created AppSingleton through double-checked locking on the class. A static
 * SwitchExecutor is shared by all callers, and each instance holds its own BackgroundExecutor.
 */
package unnamed;

public final class AppSingleton extends XrayConfigParser {

    public static volatile AppSingleton instance;
    public static final SwitchExecutor defaultFactory = new SwitchExecutor(0);
    public final BackgroundExecutor delegate = new BackgroundExecutor();

    public static AppSingleton getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (AppSingleton.class) {
                // The check is repeated inside the lock so two threads that both saw null on the
                // fast path still create only one instance.
                if (instance == null) {
                    instance = new AppSingleton();
                }
                return instance;
            }
        }
    }
}
