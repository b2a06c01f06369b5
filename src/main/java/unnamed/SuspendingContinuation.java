/*
 * Holds the state of a suspending call; invokeSuspend stores the resumed result, sets the sign bit
 * of label and re-enters ResultUtils.runSuspend with itself.
 */
package unnamed;

public final class SuspendingContinuation extends Continuation2 {
  public Object result;
  public ResultHolder stateHolder;
  public TransitionFactory owner;
  public int label;

  public SuspendingContinuation(Resumable continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    return ResultUtils.runSuspend(null, this);
  }
}
