package unnamed;

/**
 * How a start's sequence was chosen: a new one, or the latest one again.
 */
public enum SequenceChoice {
    ALLOCATE_NEW, REUSE_LATEST;
}
