package unnamed;

/**
 * Adds no behaviour; the WindowInfo constructors only defer to WindowConfig, and the ConfigSource
 * one keeps its source.
 */
public class ConfigHolder extends WindowConfig {
    /**
     * Set once here and never reassigned.
     */
    public ConfigSource source;

    public ConfigHolder() {
    }

    public ConfigHolder(WindowInfo windowInfo) {
        super(windowInfo);
    }

    public ConfigHolder(ConfigSource source) {
        this.source = source;
    }
}
