package unnamed;

/**
 * A single-method transform from a TransformInput to an untyped result.
 */
public interface Transformer3 {
   Object transform(kotlin.coroutines.Continuation input);
}
