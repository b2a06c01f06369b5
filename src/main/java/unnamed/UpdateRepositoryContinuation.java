/*
 * Kotlin coroutine continuation for UpdateRepository.b, holding that function's suspended locals
 * and state label between resumptions.
 */
package unnamed;

public final class UpdateRepositoryContinuation extends ContinuationBase {
    public ResultCollector collector;
    public Object flow;
    public RocketHelper helper;
    public Object result;
    public final UpdateRepository repository;
    public int labelBits;
    public LocalRef stateA;
    public LocalRef stateB;
    public LocalRef stateC;
    public LocalRef stateD;

    public UpdateRepositoryContinuation(UpdateRepository updateRepository, ContinuationBase completion) {
        super(completion);
        this.repository = updateRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of the label marks this as a resumption before re-entering b with
        // the stored result.
        this.labelBits |= Integer.MIN_VALUE;
        return UpdateRepository.b(this.repository, null, null, null, null, this);
    }
}
