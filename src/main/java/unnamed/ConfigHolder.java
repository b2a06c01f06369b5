package unnamed;

public final class ConfigHolder {
    /**
     * Set once here and never reassigned.
     */
    public final ConfigSource source;

    public ConfigHolder(ConfigSource source) {
        this.source = source;
    }
}
