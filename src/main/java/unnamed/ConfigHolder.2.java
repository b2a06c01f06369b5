package unnamed;

/**
 * Adds no fields or behaviour; both constructors only defer to WindowConfig.
 */
public class ConfigHolder extends WindowConfig {
    public ConfigHolder() {
    }

    public ConfigHolder(WindowInfo windowInfo) {
        super(windowInfo);
    }
}
