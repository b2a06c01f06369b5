package unnamed;

/**
 * A single-method transform from a TransformInput to an untyped result.
 */
public interface SizeResolver {
   Object transform(kotlin.coroutines.Continuation input);
}
