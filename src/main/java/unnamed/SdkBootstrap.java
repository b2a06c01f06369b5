/*
 * On class load, registers a ModeWrapper around ModeTask(3) under the registry's default key.
 */
package unnamed;

public abstract class SdkBootstrap {
    public static volatile BootstrapState instance;

    static {
        Registry registry = Registry.INSTANCE;
        RegistryKey key = RegistryKeys.defaultKey();
        ModeTask task = new ModeTask(3);
        registry.handlers.register(key, new ModeWrapper(1, task));
    }
}
