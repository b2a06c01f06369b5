/*
 * Holds the resume state for CoroutineOwner.run: invokeSuspend saves the incoming result and flags
 * the label, then calls run again with itself so run continues from the saved step.
 */
package unnamed;

public final class CoroutineOwnerContinuation extends Continuation2 {
   public Object result;
   public int label;
   public CoroutineOwner resultHolder;
   public CoroutineScope scope;
   public final CoroutineOwner owner;

   public CoroutineOwnerContinuation(CoroutineOwner owner, Continuation2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sign bit marks the continuation as resumed.
      this.label |= Integer.MIN_VALUE;
      return this.owner.run(null, this);
   }
}
