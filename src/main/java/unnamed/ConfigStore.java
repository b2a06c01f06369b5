package unnamed;

/** The owner of the confirmed-billing records the app keeps in the settings store. */
public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }
}
