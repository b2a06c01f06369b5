package unnamed;

/**
 * The process-wide registry AdManager keeps beside its slots. It holds nothing of its own.
 */
public final class AdRegistry {
}
