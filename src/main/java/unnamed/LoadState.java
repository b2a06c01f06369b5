package unnamed;

/**
 * Load progress of a splash ad: whether it has finished, and the time by which it must, if one is
 * set.
 */
public final class LoadState {
    public boolean finished;
    public Long deadline;
}
