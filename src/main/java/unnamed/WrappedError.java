/*
 * Unchecked exception that carries a DispatchAdapter in a public field.
 */
package unnamed;

public final class WrappedError extends RuntimeException {
   public final DispatchAdapter cause;

   public WrappedError(DispatchAdapter cause) {
      this.cause = cause;
   }
}
