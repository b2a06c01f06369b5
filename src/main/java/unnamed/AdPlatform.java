package unnamed;

/**
 * The ad platform as one object; AdManager touches it once when it is first loaded.
 */
public final class AdPlatform {
    public static final AdPlatform INSTANCE = new AdPlatform();

    private AdPlatform() {
    }
}
