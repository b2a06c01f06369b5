package unnamed;

/**
 * An entry of the home screen that opens a section; target names the section.
 */
public final class HomeEntry {
    public final String target;

    public HomeEntry(String target) {
        this.target = target;
    }
}
