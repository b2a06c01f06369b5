package unnamed;

/** The owner of the confirmed-billing records the app keeps in the settings store. */
public final class ConfigStore {
    public static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    /**
     * The confirmed billing of a line, stored under "rocket_confirmed_billing_v1:" + id: the first
     * commit's reading of it (DispatchFunction kind 2). Null when there is none or it is not valid.
     */
    public static WelfareLineBilling read(String lineId) {
        return (WelfareLineBilling) new DispatchFunction(1, INSTANCE, ConfigStore.class, "read", "read(Ljava/lang/String;)Lunnamed/WelfareLineBilling;", 0, 2).invoke(lineId);
    }
}
