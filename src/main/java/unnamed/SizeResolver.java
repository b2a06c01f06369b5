package unnamed;

/**
 * Resolves the size of an image request: size(continuation) suspends until the size is known.
 */
public interface SizeResolver {
   Object size(kotlin.coroutines.Continuation continuation);
}
