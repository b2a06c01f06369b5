package unnamed;

public interface Callback {
    /**
     * Registers the given observer with this source.
     */
    void register(Observer listener);
}
